/*
 * Binds FanwenBookDetail items into sub-category list rows for a recycler array adapter. Each row
 * shows a cover, title, author, short intro and an update line. When the book has no author or
 * done status, fixed fallback texts are shown instead. All four texts, fallbacks included, go
 * through ChineseConverter unless simple font is enabled. In no-image mode the cover is always the
 * default drawable, so no image URL is loaded.
 */
package com.valvito.reader.ui.homepage;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.utils.TimeUtils;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

public class HomePageSummaryListAdapter extends RecyclerArrayAdapter<FanwenBookDetail> {

    @Keep
    public HomePageSummaryListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_sub_category_list) {
            @Override
            public void setData(Object item) {
                // The raw setData is cast, so every item in this adapter must be a
                // FanwenBookDetail.
                bindDetail((FanwenBookDetail) item);
            }

            public void bindDetail(FanwenBookDetail item) {
                // The base holder gets the item first, then the views are filled.
                super.setData(item);

                if (!BookRecordStore.getInstance().isNoImageMode()) {
                    // The default cover serves as the placeholder while the URL loads.
                    holder.setRoundImageUrl(R.id.ivSubCateCover, item.cover, R.drawable.cover_default);
                } else {
                    holder.setImageResource(R.id.ivSubCateCover, R.drawable.cover_default);
                }

                String title = item.title;
                String shortIntro = item.shortIntro;
                String author = item.author == null ? "未知" : item.author;
                // With no done status, the line is only the fallback text. Otherwise it is the
                // status, " | ", the update-time label and the relative time of lastUpdate.
                String updateInfo = item.doneStatus == null ? "连载" : item.doneStatus + " | " + getContext().getString(R.string.book_update_time) + TimeUtils.parseToRelativeTime(item.lastUpdate);

                // Conversion happens after the fallbacks are chosen, so they are converted as
                // well.
                if (!AppInfo.isSimpleFontEnabled()) {
                    title = title == null ? null : ChineseConverter.convert(title);
                    shortIntro = shortIntro == null ? null : ChineseConverter.convert(shortIntro);
                    author = author == null ? null : ChineseConverter.convert(author);
                    updateInfo = updateInfo == null ? null : ChineseConverter.convert(updateInfo);
                }

                holder.setText(R.id.tvSubCateTitle, title)
                        .setText(R.id.tvSubCateAuthor, author)
                        .setText(R.id.tvSubCateShort, shortIntro)
                        .setText(R.id.tvSubCateMsg, updateInfo);

            }
        };
    }

}
