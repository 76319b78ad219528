/*
 * Replacement for the list-adapter library (not served here), written from the app's calls: a
 * ListView adapter over a changeable list of any items, each row made from one layout and filled
 * by convert.
 */
package com.oneway.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

public abstract class CommonListAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final List<Object> mDatas;
    private final int layoutId;

    /** The adapter shows and changes the given list itself, not a copy. */
    @SuppressWarnings("unchecked")
    public CommonListAdapter(Context context, List<?> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = (List<Object>) datas;
        this.layoutId = layoutId;
    }

    /** Fills the row of item. */
    public abstract void convert(CommonListHolder holder, int position, Object item);

    /** The item at position, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    public <E> E getData(int position) {
        return (E) mDatas.get(position);
    }

    /** Empties the list and shows it. */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** Adds the items at the end and shows them. */
    public void addAll(Collection<?> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonListHolder holder = CommonListHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }
}
