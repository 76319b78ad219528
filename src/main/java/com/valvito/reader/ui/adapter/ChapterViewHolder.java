/*
 * Renders one chapter row: its title and a load or unload icon. onCreated looks up the title view,
 * which bindData and markSelected both use, so onCreated must run before either.
 */
package com.valvito.reader.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daily.reader.R;
import com.valvito.reader.base.BaseItemRenderer;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.utils.FileUtils;

public class ChapterViewHolder extends BaseItemRenderer<BookMixAToc.mixToc.Chapters> {

    private String bookId;
    private boolean loadable;
    private TextView titleView;

    public ChapterViewHolder(String bookId, boolean loadable) {
        this.bookId = bookId;
        this.loadable = loadable;
    }

    @Override
    public void onCreated() {
        titleView = findView(R.id.tvTocItem);
    }

    @Override
    public void bindData(BookMixAToc.mixToc.Chapters bean, int position) {
        Drawable drawable;

        // The load icon goes to a chapter with no link when the list is loadable, or to one
        // FileUtils reports as cached for this book, position and source type. Every other chapter
        // gets the unload icon.
        if (bean.link == null && loadable) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_category_load);
        } else if (FileUtils.isChapterCached(bookId, position, bean.sourceType)) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_category_load);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_category_unload);
        }

        // Selection and colour are reset on every bind because row views are reused;
        // ChapterTocAdapter calls markSelected afterwards for the selected row.
        titleView.setSelected(false);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleView.setText(bean.title);
    }

    public void markSelected() {
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
        titleView.setSelected(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_book_read_toc_list;
    }
}
