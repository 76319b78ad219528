/*
 * Base for ListView adapters that keep their own item list and draw rows through an ItemRenderer.
 * For each new row view, getView creates a renderer, stores it in the view's tag and calls
 * onCreated once. Recycled views reuse the tagged renderer, and every call ends with bindData for
 * the item at that position. Subclasses supply the renderers through createViewHolder.
 */
package com.valvito.reader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvito.reader.base.ItemRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> items;

    public BaseListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRenderer<T> holder;
        if (convertView == null) {
            holder = createViewHolder(getItemViewType(position));
            convertView = holder.createView(parent);
            convertView.setTag(holder);
            holder.onCreated();
        } else {
            holder = (ItemRenderer<T>)convertView.getTag();
        }
        T item = getItem(position);
        holder.bindData(item, position);
        return convertView;
    }

    protected abstract ItemRenderer<T> createViewHolder(int viewType);
}
