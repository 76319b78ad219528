/*
 * Binds a shelf book to a row. The cover is always loaded from its URL, with no no-image check.
 * The second line joins the translated author with a reading time.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import com.daily.reader.R;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

/**
 * 书架列表：封面、书名、作者和最近阅读时间
 */
public class RecommendAdapter extends RecyclerArrayAdapter<Recommend.RecommendBooks> {

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<Recommend.RecommendBooks>(parent, R.layout.item_recommend_list) {
            @Override
            public void setData(Recommend.RecommendBooks item) {
                super.setData(item);
                holder.setRoundImageUrl(R.id.ivRecommendCover, item.cover, R.drawable.cover_default);
                // Falls back to updated when recentReadingTime is null or empty. A 19-character
                // value is cut to its first 16 characters, a shorter one stays whole, and a null
                // or empty one drops the " · " part.
                String read = item.recentReadingTime == null || item.recentReadingTime.isEmpty()
                        ? item.updated : item.recentReadingTime;
                holder.setText(R.id.tvRecommendTitle, CacheKeyUtils.translate(item.title, getContext()))
                        .setText(R.id.tvRecommendShort, CacheKeyUtils.translate(item.author, getContext())
                                + (read == null || read.isEmpty() ? "" : " · " + read.substring(0, Math.min(16, read.length()))));
            }
        };
    }
}
