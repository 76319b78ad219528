/*
 * Binds each BookSource to a row and passes every shown text through CacheKeyUtils.translate with
 * the adapter's context. The time is formatted with Locale.ROOT, so a duringTime of 23 always
 * shows as "2.3s" with a dot, whatever the device's locale is.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import com.daily.reader.R;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Locale;

/**
 * 可换的书源：站点名、书名与作者、最新章节和查找所用的时间
 */
public class BookSourceAdapter extends RecyclerArrayAdapter<BookSource> {

    public BookSourceAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BookSource>(parent, R.layout.item_book_source) {
            @Override
            public void setData(BookSource item) {
                super.setData(item);
                // The author is dropped when it is null or empty; for example, name "A" with
                // author "B" gives "A · B", while name "A" with no author gives "A".
                String book = item.author == null || item.author.isEmpty()
                        ? item.name : item.name + " · " + item.author;
                // duringTime is in tenths of a second (see BookSourcePresenter).
                holder.setText(R.id.tvSourceHost, CacheKeyUtils.translate(item.host, getContext()))
                        .setText(R.id.tvSourceTime, String.format(Locale.ROOT, "%.1fs", item.duringTime / 10f))
                        .setText(R.id.tvSourceBook, CacheKeyUtils.translate(book, getContext()))
                        .setText(R.id.tvSourceLastChapter, CacheKeyUtils.translate(item.lastChapter, getContext()));
            }
        };
    }
}
