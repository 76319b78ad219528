package com.valvito.reader.ui.easyadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.SearchDetail;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

/**
 * Rows of the search results: cover, title, author, introduction and latest chapter of each
 * book found.
 */
public class SearchAdapter extends RecyclerArrayAdapter<SearchDetail.SearchBooks> {

    /**
     * Where the biqqgg site keeps the covers that its results name by file only.
     */
    private static final String BIQQGG_COVER_PREFIX = "https://quapp.1122dh.com/BookFiles/BookImages/";

    @Keep
    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<SearchDetail.SearchBooks>(parent, R.layout.item_search_result_list) {
            @Override
            public void setData(SearchDetail.SearchBooks item) {
                super.setData(item);
                if (BookRecordStore.getInstance().isNoImageMode()) {
                    holder.setImageResource(R.id.ivBookCover, R.drawable.cover_default);
                } else {
                    holder.setRoundImageUrl(R.id.ivBookCover, coverUrl(item), R.drawable.cover_default);
                }
                // display never returns null, so each setText gets a string even when the field is
                // missing.
                holder.setText(R.id.tvBookListTitle, display(item.title))
                        .setText(R.id.tvBookListAuthor, display(item.author))
                        .setText(R.id.tvBookListDesc, display(item.shortIntro))
                        .setText(R.id.tvLatelyUpdate, display(item.lastChapter));
            }
        };
    }

    /**
     * The cover's address: a full URL as it is, a biqqgg file name under that site's image
     * folder, and nothing (the default cover) otherwise.
     */
    static String coverUrl(SearchDetail.SearchBooks item) {
        // No address for a null or empty cover.
        if (item.cover == null || item.cover.isEmpty()) {
            return null;
        }
        // Anything starting with "http", "https" included, is taken as a full URL.
        if (item.cover.startsWith("http")) {
            return item.cover;
        }
        // A bare file name counts only for the biqqgg source and gives null for any other. A null
        // sourceType is fine, because equals is called on the literal.
        return "biqqgg".equals(item.sourceType) ? BIQQGG_COVER_PREFIX + item.cover : null;
    }

    /**
     * The text in traditional characters unless the user reads simplified; null becomes empty.
     */
    private static String display(String text) {
        // Null becomes empty so the converter never gets null.
        if (text == null) {
            return "";
        }
        // The same check runs on every call, so changing the setting shows on the next bind.
        return AppInfo.isSimpleFontEnabled() ? text : ChineseConverter.convert(text);
    }
}
