/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here and is not rebuilt: it has only
 * the members that the app calls, and it loads no ad (nothing ever reports loaded).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view: loadAd shows nothing. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls no listener; the SDK reports loaded or failed.
     */
    public void loadAd(AdRequest request) {
    }

    /** No ad is ever shown, so the view takes no height (a plain View would fill its parent). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
