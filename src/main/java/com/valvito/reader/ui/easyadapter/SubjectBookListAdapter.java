/*
 * Binds book-list summaries to rows of item_sub_category_list. Each row gets a rounded cover, a
 * title, an author, a description and a line formatted from the book and collector counts. Whether
 * covers load at all follows the no-image setting held by BookRecordStore.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.BookLists;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

public class SubjectBookListAdapter extends RecyclerArrayAdapter<BookLists.BookListsBean> {

    @Keep
    public SubjectBookListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BookLists.BookListsBean>(parent, R.layout.item_sub_category_list) {
            @Override
            public void setData(BookLists.BookListsBean itemData) {
                super.setData(itemData);
                // When no-image mode is on, no URL is loaded and the placeholder drawable is set
                // instead.
                if (!BookRecordStore.getInstance().isNoImageMode()) {
                    // An absolute http or https URL is loaded as is; anything else falls to the
                    // else branch.
                    if (itemData != null && itemData.cover != null && itemData.cover.startsWith("http")) {
                        holder.setRoundImageUrl(R.id.ivSubCateCover, itemData.cover, R.drawable.cover_default);
                    } else {
                        // relative cover paths are resolved against the image host; no cover shows the default
                        holder.setRoundImageUrl(R.id.ivSubCateCover, itemData.cover == null ? null : "https://statics.zhuishushenqi.com" + itemData.cover, R.drawable.cover_default);
                    }
                } else {
                    holder.setImageResource(R.id.ivSubCateCover, R.drawable.cover_default);
                }

                // The message resource is a format pattern filled with bookCount and then
                // collectorCount, so its placeholders must follow that order.
                holder.setText(R.id.tvSubCateTitle, itemData.title)
                        .setText(R.id.tvSubCateAuthor, itemData.author)
                        .setText(R.id.tvSubCateShort, itemData.desc)
                        .setText(R.id.tvSubCateMsg, String.format(mContext.getResources().getString(R.string.subject_book_msg), itemData.bookCount, itemData.collectorCount));
            }
        };
    }
}
