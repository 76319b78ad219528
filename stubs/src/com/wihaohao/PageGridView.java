/*
 * Replacement for the PageGridView library (not served here), written from the app's calls: a
 * grid of items that each bind themselves to their view.
 */
package com.wihaohao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PageGridView extends FrameLayout {

    public PageGridView(Context context) {
        super(context);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One item of the grid: fills the item's view with its own data. */
    public abstract static class ItemModel {
        protected abstract void setItemView(View itemView);

        protected abstract void setIcon(ImageView image);

        protected abstract String getItemName();
    }
}
