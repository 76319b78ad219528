/*
 * Shows search history strings in a list, writing each item into its row's tvTitle view.
 */
package com.valvito.reader.ui.adapter;

import android.content.Context;

import com.daily.reader.R;
import com.oneway.adapter.list.CommonListAdapter;
import com.oneway.adapter.list.CommonListHolder;

import java.util.List;

public class SearchHistoryAdapter extends CommonListAdapter {

    public SearchHistoryAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_search_history);
    }

    @Override
    public void convert(CommonListHolder holder, int position, Object o) {
        // The data list must hold Strings; any other element makes this cast fail.
        bindHistory(holder, position, (String)o);
    }

    public void bindHistory(CommonListHolder holder, int position, String item) {
        holder.setText(R.id.tvTitle, item);

    }
}
