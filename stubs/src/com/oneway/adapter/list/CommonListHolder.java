/*
 * Replacement for the list-adapter library (not served here), written from the app's calls: the
 * row holder of CommonListAdapter, which finds a row's views once and keeps them.
 */
package com.oneway.adapter.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonListHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    CommonListHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new one when there is none to reuse. */
    static CommonListHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CommonListHolder) {
            return (CommonListHolder) convertView.getTag();
        }
        return new CommonListHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    /** The row's view with this id. */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CommonListHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
