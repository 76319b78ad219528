/*
 * Fills bookmark rows in a list adapter, building each row's text from a BookMark.
 */
package com.valvito.reader.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daily.reader.R;
import com.valvito.reader.bean.support.BookMark;
import com.oneway.adapter.list.CommonListAdapter;
import com.oneway.adapter.list.CommonListHolder;

import java.util.List;

/**
 * Rows of the bookmark list: "N. chapter title: " in colour, then the page's first line.
 */
public class BookMarkAdapter extends CommonListAdapter {

    public BookMarkAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_read_mark);
    }

    @Override
    public void convert(CommonListHolder holder, int position, Object o) {
        bindMark(holder, position, (BookMark)o);
    }

    public void bindMark(CommonListHolder holder, int position, BookMark item) {
        TextView tvMark = (TextView)holder.getView(R.id.tvMarkItem);
        // Numbering starts at 1: position 0 gives "1. title: ", and the colour span covers exactly
        // this prefix.
        SpannableString spiStr = new SpannableString(position + 1 + ". " + item.title + ": ");
        spiStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.light_coffee)), 0,
                spiStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMark.setText(spiStr);
        if (item.desc != null) {
            // Full-width spaces, ASCII spaces and line breaks are removed. A desc made of two
            // full-width spaces, "First line" and a newline shows as "Firstline". When desc is
            // null, only the prefix shows.
            tvMark.append(item.desc.replaceAll("\u3000", "").replaceAll(" ", "").replaceAll("\n", ""));
        }
    }


}
