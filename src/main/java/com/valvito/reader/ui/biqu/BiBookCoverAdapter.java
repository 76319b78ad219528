/*
 * Binds BiBook items to cells that show a cover and a title, reusing inflated cells through a
 * holder kept in each cell's tag. For each position, getView sets the title, passed through
 * ChineseConverter unless simple font is enabled. It then hands Glide a cover URL, which depends
 * on the no-image setting and on the form of the book's Img value. The list given to the
 * constructor is the adapter's data through ArrayAdapter.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;

import java.util.List;

public class BiBookCoverAdapter extends ArrayAdapter<BiBook> {

    private Context context;

    private int layoutResId;

    public BiBookCoverAdapter(Context context, int layoutResourceId, List<BiBook> hotBooks) {
        super(context, layoutResourceId, hotBooks);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * Keeps the two child views of one cell, so findViewById runs only when the cell is first
     * inflated and not on every rebind.
     */
    private class BiBookCoverViewHolder {
        ImageView coverImage;

        TextView nameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BiBookCoverViewHolder viewHolder;

        // A null convertView means there is no cell to recycle. A new one is inflated without
        // being attached to parent, since the list adds it itself, and its holder is stored in the
        // tag. A recycled cell already carries its holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            viewHolder = new BiBookCoverViewHolder();
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.homepage_recommend_cover);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.homepage_recommend_bookname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BiBookCoverViewHolder) convertView.getTag();
        }

        BiBook bookHot = this.getItem(position);
        String bookName = bookHot.Name;
        // The null check keeps a missing name away from the converter, and setText then shows an
        // empty title.
        if (!AppInfo.isSimpleFontEnabled() && bookName != null) bookName = ChineseConverter.convert(bookName);

        viewHolder.nameText.setText(bookName);

        // In no-image mode the cover URL stays null, so no cover is fetched for the row.
        String bookCover = null;
        if (!BookRecordStore.getInstance().isNoImageMode()) {
            // A null Img, or one containing the known host, is used as-is. Any other value is
            // appended to the fixed image base path.
            bookCover = (bookHot.Img == null || bookHot.Img.contains("zhuishushenqi.com")) ? bookHot.Img : "https://quapp.1122dh.com/BookFiles/BookImages/" + bookHot.Img;
        }

        // Glide runs for every row, even with a null URL, so a recycled cell never keeps the cover
        // of the book it showed before.
        Glide.with(context)
                .load(bookCover)
                .into(viewHolder.coverImage);

        return convertView;
    }
}
