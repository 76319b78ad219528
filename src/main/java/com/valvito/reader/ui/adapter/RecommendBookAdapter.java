/*
 * Binds recommended book cards showing the cover, author, title and short intro, and passes clicks
 * to the ItemClickListener given at construction. The cover is loaded from its URL with a default
 * placeholder unless BookRecordStore reports no-image mode. The text fields are converted with
 * ChineseConverter when simplified script is off.
 */
package com.valvito.reader.ui.adapter;

import android.content.Context;
import android.view.View;

import com.daily.reader.R;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.listener.ItemClickListener;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.utils.OnSingleClickListener;
import com.oneway.adapter.recycler.CommonRecyclerAdapter;
import com.oneway.adapter.recycler.CommonRecyclerHolder;

import java.util.List;

public class RecommendBookAdapter extends CommonRecyclerAdapter<FanwenBookDetail> {

    private ItemClickListener listener;

    public RecommendBookAdapter(Context context, List<FanwenBookDetail> datas, ItemClickListener listener) {
        super(context, datas, R.layout.fanwen_item_book_detail_recommend_book_list);
        this.listener = listener;
    }

    @Override
    protected void bindItem(CommonRecyclerHolder holder, final int position, final FanwenBookDetail item) {
        if (!BookRecordStore.getInstance().isNoImageMode()) {
            holder.setImageUrl(R.id.ivBookListCover, item.cover, R.drawable.cover_default);
        }
        String author = item.author;
        String title = item.title;
        String desc = item.shortIntro;
        if (!AppInfo.isSimpleFontEnabled()) {
            // Each field is checked for null before conversion, so a missing author, title or
            // intro is set as null instead of being converted.
            if (author != null) author = ChineseConverter.convert(author);
            if (title != null) title = ChineseConverter.convert(title);
            if (desc != null) desc = ChineseConverter.convert(desc);
        }
        holder
            .setText(R.id.tvBookAuthor, author)
            .setText(R.id.tvBookListTitle, title)
            .setText(R.id.tvBookListDesc, desc);
        holder.setOnItemViewClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // position and item are captured when the row is bound; if the listener is null,
                // this line throws when the row is clicked.
                listener.onItemClick(holder.getItemView(), position, item);
            }
        });
    }
}
