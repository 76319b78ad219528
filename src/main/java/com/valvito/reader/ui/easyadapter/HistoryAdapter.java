/*
 * Binds each book of the reading history to a row. The cover is shown unless no-image mode is on,
 * and the title, author and latest chapter are each passed through CacheKeyUtils.translate with
 * the adapter's context.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import com.daily.reader.R;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

/**
 * 阅读历史：封面、书名、作者和最新章节
 */
public class HistoryAdapter extends RecyclerArrayAdapter<Recommend.RecommendBooks> {

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<Recommend.RecommendBooks>(parent, R.layout.item_read_history) {
            @Override
            public void setData(Recommend.RecommendBooks item) {
                super.setData(item);
                // No-image mode skips loading the URL and shows the bundled default cover instead.
                if (BookRecordStore.getInstance().isNoImageMode()) {
                    holder.setImageResource(R.id.ivHistoryCover, R.drawable.cover_default);
                } else {
                    holder.setRoundImageUrl(R.id.ivHistoryCover, item.cover, R.drawable.cover_default);
                }
                // A null latest chapter becomes an empty string before translation, while the
                // title and author are passed to translate as they are.
                String lastChapter = item.lastChapter == null ? "" : item.lastChapter;
                holder.setText(R.id.tvHistoryTitle, CacheKeyUtils.translate(item.title, getContext()))
                        .setText(R.id.tvHistoryAuthor, CacheKeyUtils.translate(item.author, getContext()))
                        .setText(R.id.tvHistoryLastChapter, CacheKeyUtils.translate(lastChapter, getContext()));
            }
        };
    }
}
