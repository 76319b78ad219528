/*
 * Replacement for the oneway adapter library (com.oneway.adapter.recycler, not served here),
 * written from the app's calls: the holder of one row, whose setters find a view by id and
 * return the holder so that calls can be chained.
 */
package com.oneway.adapter.recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CommonRecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonRecyclerHolder(View itemView) {
        super(itemView);
    }

    /** The view with this id in the row (looked up once, then kept). */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getItemView() {
        return itemView;
    }

    public CommonRecyclerHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Loads url into the image view; placeholderRes shows while loading and if the load fails. */
    public CommonRecyclerHolder setImageUrl(int viewId, String url, @DrawableRes int placeholderRes) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
        return this;
    }

    /** A tap anywhere on the row calls listener. */
    public CommonRecyclerHolder setOnItemViewClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }
}
