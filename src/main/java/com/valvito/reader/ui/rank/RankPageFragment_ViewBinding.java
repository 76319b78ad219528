/*
 * Binds the fragment's ad view from the layout on construction and clears it on unbind, after
 * which the base binding releases the inherited views.
 */
package com.valvito.reader.ui.rank;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class RankPageFragment_ViewBinding extends BaseRVFragment_ViewBinding {
    private RankPageFragment fragment;

    @UiThread
    public RankPageFragment_ViewBinding(RankPageFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        fragment.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    }

    @Override
    public void unbind() {
        RankPageFragment fragment = this.fragment;
        // A second unbind throws, because the first one clears the fragment reference.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            fragment.mAdView = null;

            super.unbind();
        }
    }
}
