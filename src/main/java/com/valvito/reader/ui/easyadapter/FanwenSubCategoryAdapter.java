/*
 * Binds each fanwen book to the shared sub-category row. The cover follows the no-image setting,
 * and the four texts are built first and then converted with ChineseConverter when the simplified
 * font is off. Unlike SubCategoryAdapter, this adapter adds the category name to the author line,
 * and the last line shows the done status instead of follower numbers.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

/**
 * Rows of a fanwen book list (the hot-search books): cover, title, author and category, intro
 * and done status, in the sub-category row layout.
 */
public class FanwenSubCategoryAdapter extends RecyclerArrayAdapter<FanwenBooksByCats.FanwenBooksBean> {

    @Keep
    public FanwenSubCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<FanwenBooksByCats.FanwenBooksBean>(parent, R.layout.item_sub_category_list) {
            @Override
            public void setData(FanwenBooksByCats.FanwenBooksBean book) {
                // In no-image mode the default cover is set directly and no URL is loaded.
                if (BookRecordStore.getInstance().isNoImageMode()) {
                    holder.setImageResource(R.id.ivSubCateCover, R.drawable.cover_default);
                } else {
                    holder.setRoundImageUrl(R.id.ivSubCateCover, book.cover, R.drawable.cover_default);
                }

                String title = book.title;
                // A null author becomes "未知". For example, author "X" with category "Y" gives "X |
                // Y", while a null category leaves just "X".
                String author = (book.author == null ? "未知" : book.author)
                        + (book.cateName == null ? "" : " | " + book.cateName);
                String shortIntro = book.shortIntro;
                // After these lines the author and the status can never be null, so only the title
                // and the intro need null checks before conversion.
                String status = book.doneStatus == null ? "" : book.doneStatus;
                // The texts are converted unless the simplified font is chosen; null stays null.
                if (!AppInfo.isSimpleFontEnabled()) {
                    title = title == null ? null : ChineseConverter.convert(title);
                    author = ChineseConverter.convert(author);
                    shortIntro = shortIntro == null ? null : ChineseConverter.convert(shortIntro);
                    status = ChineseConverter.convert(status);
                }
                holder.setText(R.id.tvSubCateTitle, title)
                        .setText(R.id.tvSubCateAuthor, author)
                        .setText(R.id.tvSubCateShort, shortIntro)
                        .setText(R.id.tvSubCateMsg, status);
            }
        };
    }
}
