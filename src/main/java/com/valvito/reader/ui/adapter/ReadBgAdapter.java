/*
 * Shows reading-background swatches with a check mark on the selected one. ReadBgViewHolder binds
 * each swatch, then onBindViewHolder shows the check at selectedPosition. A click moves the
 * selection and rebinds every row.
 */
package com.valvito.reader.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvito.reader.base.BaseRecyclerAdapter;
import com.valvito.reader.base.ItemRenderer;
import com.valvito.reader.widget.page.PageStyle;

public class ReadBgAdapter extends BaseRecyclerAdapter<Drawable> {

    private int selectedPosition;

    @Override
    protected ItemRenderer<Drawable> createItemRenderer(int viewType) {
        return new ReadBgViewHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ReadBgViewHolder render = (ReadBgViewHolder) ((BaseRecyclerAdapter.BaseViewHolder)holder).renderer;
        if (selectedPosition == position) {
            render.showChecked();
        }
    }

    public void setSelectedMode(PageStyle mode) {
        // The position comes from the ordinal, so swatches must be added in PageStyle declaration
        // order; for example, the third constant selects position 2.
        this.selectedPosition = mode.ordinal();
    }

    @Override
    protected void onItemClicked(View view, int position) {
        super.onItemClicked(view, position);
        selectedPosition = position;
        notifyDataSetChanged();
    }

}
