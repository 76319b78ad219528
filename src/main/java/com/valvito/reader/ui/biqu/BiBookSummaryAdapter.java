/*
 * Binds BiBook items to summary rows with a cover, a title, a category-author-score line, a
 * summary and a status line, reusing cells through a holder stored in each tag. getView builds the
 * display strings from the item and converts them with ChineseConverter unless simple font is
 * enabled. It then sets the four texts and passes Glide a cover URL that depends on no-image mode
 * and on the form of Img.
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

public class BiBookSummaryAdapter extends ArrayAdapter<BiBook> {

    private Context context;
    private int layoutResId;

    public BiBookSummaryAdapter(Context context, int layoutResourceId, List<BiBook> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BiBookSummaryViewHolder viewHolder;

        // A row is inflated only when the list has none to recycle, without attaching it to
        // parent, and its holder is then saved in the tag. A recycled row gives its holder back
        // through getTag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            viewHolder = new BiBookSummaryViewHolder();
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.ivImg);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvSubCateTitle);
            viewHolder.authorText = (TextView) convertView.findViewById(R.id.tvSubCateAuthor);
            viewHolder.summaryText = (TextView) convertView.findViewById(R.id.tvSubCateShort);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tvSubCateMsg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BiBookSummaryViewHolder) convertView.getTag();
        }

        BiBook item = this.getItem(position);

        String bookName = item.Name;
        String bookSummary = item.Desc;
        // Builds "category | author | score分", with "未知" shown for a null author. Other null
        // fields print as "null".
        String bookAuthor = item.CName + " | " + (item.Author == null ? "未知" : item.Author) + " | " + item.Score + "分";
        // Gives "<BookStatus> | <label><relative time>", where the label is the book_update_time
        // string and TimeUtils.parseToRelativeTime turns LastTime into the time part.
        String bookStatus = item.BookStatus + " | " + (getContext().getString(R.string.book_update_time)) + TimeUtils.parseToRelativeTime(item.LastTime);
        // Conversion runs after the strings are assembled, so the separators and the 未知 and 分 text
        // pass through the converter with the book data.
        if (!AppInfo.isSimpleFontEnabled()) {
            if (bookName != null) bookName = ChineseConverter.convert(bookName);
            if (bookSummary != null) bookSummary = ChineseConverter.convert(bookSummary);
            if (bookAuthor != null) bookAuthor = ChineseConverter.convert(bookAuthor);
            if (bookStatus != null) bookStatus = ChineseConverter.convert(bookStatus);
        }

        // Every text is set on every bind, so a recycled row shows nothing left over from its
        // previous book.
        viewHolder.titleText.setText(bookName);
        viewHolder.authorText.setText(bookAuthor);
        viewHolder.summaryText.setText(bookSummary);
        viewHolder.statusText.setText(bookStatus);

        // No-image mode leaves the URL null, so the recycled cover is cleared and nothing is
        // fetched.
        String bookCover = null;
        if (!BookRecordStore.getInstance().isNoImageMode()) {
            // A null Img, or one containing the known host, is used unchanged. Otherwise it is
            // appended to the fixed base path.
            bookCover = (item.Img == null || item.Img.contains("zhuishushenqi.com")) ? item.Img : "https://quapp.1122dh.com/BookFiles/BookImages/" + item.Img;
        }

        Glide.with(context)
                .load(bookCover)
                .into(viewHolder.coverImage);

        return convertView;
    }

    /**
     * Holds the five child views of one row, so they are looked up once per inflated row and not
     * on each rebind.
     */
    private class BiBookSummaryViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView authorText;
        TextView summaryText;
        TextView statusText;
    }
}
