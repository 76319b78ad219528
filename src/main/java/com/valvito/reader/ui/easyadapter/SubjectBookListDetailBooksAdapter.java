/*
 * Binds each book of a book-list detail to a row of item_subject_book_list_detail, reading every
 * field through getBook(). The cover follows the same no-image and absolute-or-relative URL rules
 * as the book-list adapter. The follower and word counts are filled into string resources.
 */
package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.BookListDetail;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

public class SubjectBookListDetailBooksAdapter extends RecyclerArrayAdapter<BookListDetail.BookListBean.BooksBean> {

    @Keep
    public SubjectBookListDetailBooksAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BookListDetail.BookListBean.BooksBean>(parent, R.layout.item_subject_book_list_detail) {
            @Override
            public void setData(BookListDetail.BookListBean.BooksBean itemData) {
                if (!BookRecordStore.getInstance().isNoImageMode()) {
                    // Each link of the getter chain is checked for null before startsWith, so a
                    // missing book or cover takes the else branch.
                    if (itemData != null && itemData.getBook() != null && itemData.getBook().getCover() != null && itemData.getBook().getCover().startsWith("http")) {
                        holder.setRoundImageUrl(R.id.ivBookCover, itemData.getBook().getCover(), R.drawable.cover_default);
                    } else {
                        // relative cover paths are resolved against the image host; no cover shows the default
                        holder.setRoundImageUrl(R.id.ivBookCover, itemData.getBook().getCover() == null ? null : "https://statics.zhuishushenqi.com" + itemData.getBook().getCover(), R.drawable.cover_default);
                    }
                } else {
                    holder.setImageResource(R.id.ivBookCover, R.drawable.cover_default);
                }
                // The word count is divided by 10000 before it reaches the format string, so the
                // text shows it in units of ten thousand. The latest follower count is passed
                // unchanged.
                holder.setText(R.id.tvBookListTitle, itemData.getBook().getTitle())
                        .setText(R.id.tvBookAuthor, itemData.getBook().getAuthor())
                        .setText(R.id.tvBookLatelyFollower, String.format(mContext.getResources().getString(R.string.subject_book_list_detail_book_lately_follower), itemData.getBook().getLatelyFollower()))
                        .setText(R.id.tvBookWordCount, String.format(mContext.getResources().getString(R.string.subject_book_list_detail_book_word_count), itemData.getBook().getWordCount() / 10000))
                        .setText(R.id.tvBookDetail, itemData.getBook().getLongIntro());
            }
        };
    }
}
