/*
 * Replacement for the oneway adapter library (com.oneway.adapter.recycler, not served here),
 * written from the app's calls: a RecyclerView adapter over a list, one layout for every row,
 * whose subclasses bind each row in bindItem.
 */
package com.oneway.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerHolder> {

    protected final Context context;
    private final List<T> datas;
    private final int layoutId;

    /** datas is kept, not copied: addAll and clear change the caller's list too. */
    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.layoutId = layoutId;
    }

    /** Fills the row at position with item. */
    protected abstract void bindItem(CommonRecyclerHolder holder, int position, T item);

    public T getItem(int position) {
        return datas.get(position);
    }

    public void addAll(List<T> items) {
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommonRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonRecyclerHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonRecyclerHolder holder, int position) {
        bindItem(holder, position, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
