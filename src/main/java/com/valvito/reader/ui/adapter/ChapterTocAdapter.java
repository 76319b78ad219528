/*
 * Lists a book's chapters and highlights one selected row. ChapterViewHolder binds each row
 * through BaseListAdapter, then getView marks the row at selectedIndex. setSelectedPosition moves
 * that mark and redraws every row.
 */
package com.valvito.reader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.valvito.reader.base.ItemRenderer;
import com.valvito.reader.bean.BookMixAToc;

public class ChapterTocAdapter extends BaseListAdapter<BookMixAToc.mixToc.Chapters> {

    private String bookId;
    public boolean loadable;

    private int selectedIndex = 0;

    public ChapterTocAdapter(String bookId, boolean loadable) {
        this.bookId = bookId;
        this.loadable = loadable;
    }

    @Override
    protected ItemRenderer<BookMixAToc.mixToc.Chapters> createViewHolder(int viewType) {
        return new ChapterViewHolder(bookId, loadable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ChapterViewHolder holder = (ChapterViewHolder)convertView.getTag();
        // Only the selected row is marked here; bindData inside super.getView has already reset
        // every other recycled row.
        if (position == selectedIndex) {
            holder.markSelected();
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }
}
