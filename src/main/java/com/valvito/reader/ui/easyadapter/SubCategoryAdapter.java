/*
 * Binds a category or ranking book to the sub-category row. The cover follows the no-image
 * setting, and the title, author and intro are converted with ChineseConverter when the simplified
 * font is off. The fourth line comes from a resource format string filled with the follower count
 * and the retention ratio, and it is never converted.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

/**
 * Rows for the books of a category or a ranking: cover, title, author, short intro and a line
 * with the number of followers and the retention ratio.
 */
public class SubCategoryAdapter extends RecyclerArrayAdapter<BooksByCats.BooksBean> {

    @Keep
    public SubCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BooksByCats.BooksBean>(parent, R.layout.item_sub_category_list) {
            @Override
            public void setData(BooksByCats.BooksBean item) {
                // Loads the URL only when no-image mode is off; otherwise the bundled default
                // cover is used.
                if (!BookRecordStore.getInstance().isNoImageMode()) {
                    holder.setRoundImageUrl(R.id.ivSubCateCover, item.cover, R.drawable.cover_default);
                } else {
                    holder.setImageResource(R.id.ivSubCateCover, R.drawable.cover_default);
                }

                String title = item.title;
                String author = item.author;
                String shortIntro = item.shortIntro;
                // The follower count fills the first placeholder and the ratio the second; a null
                // retention ratio is shown as "0".
                String msg = String.format(mContext.getResources().getString(R.string.category_book_msg),
                        item.latelyFollower, item.retentionRatio == null ? "0" : item.retentionRatio);
                if (!AppInfo.isSimpleFontEnabled()) {
                    // Each field is checked for null before conversion, so a missing value stays
                    // null when it reaches setText.
                    title = title == null ? null : ChineseConverter.convert(title);
                    author = author == null ? null : ChineseConverter.convert(author);
                    shortIntro = shortIntro == null ? null : ChineseConverter.convert(shortIntro);
                }

                holder.setText(R.id.tvSubCateTitle, title)
                        .setText(R.id.tvSubCateAuthor, author)
                        .setText(R.id.tvSubCateShort, shortIntro)
                        .setText(R.id.tvSubCateMsg, msg);
            }
        };
    }
}
