/*
 * Binds top-level category rows that show each category's name. Row clicks go to the listener
 * given at construction, together with the row view, position and item.
 */
package com.valvito.reader.ui.adapter;

import android.content.Context;
import android.view.View;

import com.daily.reader.R;
import com.valvito.reader.bean.CategoryList;
import com.valvito.reader.listener.ItemClickListener;
import com.oneway.adapter.recycler.CommonRecyclerAdapter;
import com.oneway.adapter.recycler.CommonRecyclerHolder;

import java.util.List;

public class TopCategoryAdapter extends CommonRecyclerAdapter<CategoryList.MaleBean> {

    private ItemClickListener listener;

    public TopCategoryAdapter(Context context, List<CategoryList.MaleBean> datas, ItemClickListener listener) {
        super(context, datas, R.layout.item_top_category_list);
        this.listener = listener;
    }

    @Override
    protected void bindItem(CommonRecyclerHolder holder, final int position, final CategoryList.MaleBean item) {
        holder.setText(R.id.tvName, item.name);
        // A new click listener is set on every bind so that it carries this row's position and
        // item.
        holder.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getItemView(), position, item);
            }
        });
    }
}
