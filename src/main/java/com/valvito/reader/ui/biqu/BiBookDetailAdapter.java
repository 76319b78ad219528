/*
 * Binds BiBook items to detail rows that show a cover, a title, a category-author-score line, a
 * summary and a status line, reusing cells through a tagged holder. getView first builds the
 * display strings from the item. Unless simple font is enabled it passes each through
 * ChineseConverter, then sets all four texts and hands Glide a cover URL that depends on the
 * no-image setting and on the Img value.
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
import com.valvito.reader.utils.TimeUtils;

import java.util.List;

public class BiBookDetailAdapter extends ArrayAdapter<BiBook> {

    private Context context;
    private int layoutResId;

    public BiBookDetailAdapter(Context context, int layoutResourceId, List<BiBook> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * Holds the five child views of one row, so a rebind only sets values and does not look the
     * views up again.
     */
    private class BiBookDetailViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView authorText;
        TextView summaryText;
        TextView statusText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BiBookDetailViewHolder viewHolder;

        // Inflates a new row only when there is none to recycle, with attachToRoot false because
        // the list attaches it. The holder then goes into the tag for later rebinds.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            viewHolder = new BiBookDetailViewHolder();
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.ivImg);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvSubCateTitle);
            viewHolder.authorText = (TextView) convertView.findViewById(R.id.tvSubCateAuthor);
            viewHolder.summaryText = (TextView) convertView.findViewById(R.id.tvSubCateShort);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tvSubCateMsg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BiBookDetailViewHolder) convertView.getTag();
        }

        BiBook item = this.getItem(position);

        String bookName = item.Name;
        String bookSummary = item.Desc;
        // Builds "category | author | score分". A null author shows "未知". Other null fields
        // appear as "null" through string concatenation.
        String bookAuthor = item.CName + " | " + (item.Author == null ? "未知" : item.Author) + " | " + item.Score + "分";
        // Gives text such as "<BookStatus> | <label><relative time>". The label comes from the
        // book_update_time string, and TimeUtils.parseToRelativeTime turns LastTime into the
        // relative part.
        String bookStatus = item.BookStatus + " | " + (getContext().getString(R.string.book_update_time)) + TimeUtils.parseToRelativeTime(item.LastTime);
        // Conversion runs on the finished strings, so the separators and the 未知 and 分 text are
        // converted along with the book data.
        if (!AppInfo.isSimpleFontEnabled()) {
            if (bookName != null) bookName = ChineseConverter.convert(bookName);
            if (bookSummary != null) bookSummary = ChineseConverter.convert(bookSummary);
            if (bookAuthor != null) bookAuthor = ChineseConverter.convert(bookAuthor);
            if (bookStatus != null) bookStatus = ChineseConverter.convert(bookStatus);
        }

        // All four texts are set on every bind, so a recycled row never shows text from the book
        // it held before.
        viewHolder.titleText.setText(bookName);
        viewHolder.authorText.setText(bookAuthor);
        viewHolder.summaryText.setText(bookSummary);
        viewHolder.statusText.setText(bookStatus);

        // The cover stays null in no-image mode, and the null load clears any image left on the
        // recycled view.
        String bookCover = null;
        if (!BookRecordStore.getInstance().isNoImageMode()) {
            bookCover = (item.Img == null || item.Img.contains("zhuishushenqi.com")) ? item.Img : "https://quapp.1122dh.com/BookFiles/BookImages/" + item.Img;
        }

        Glide.with(context)
                .load(bookCover)
                .into(viewHolder.coverImage);

        return convertView;
    }
}
