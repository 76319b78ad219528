/*
 * Renders one background swatch with a check mark that each bind hides; only showChecked, which
 * ReadBgAdapter calls for the selected position, makes it visible.
 */
package com.valvito.reader.ui.adapter;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.daily.reader.R;
import com.valvito.reader.base.BaseItemRenderer;

public class ReadBgViewHolder extends BaseItemRenderer<Drawable> {

    private View bgView;
    private ImageView checkedView;

    @Override
    public void onCreated() {
        bgView = findView(R.id.read_bg_view);
        checkedView = findView(R.id.read_bg_iv_checked);
    }

    /**
     * View.setBackground exists only from API 16, Jelly Bean, which is why the method carries that
     * target annotation.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindData(Drawable drawable, int position) {
        bgView.setBackground(drawable);
        checkedView.setVisibility(View.GONE);
    }

    public void showChecked() {
        checkedView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_read_bg;
    }
}
