/*
 * Binds category items to cells that show only the category name, reusing each cell through a
 * holder in its tag. getView converts the name with ChineseConverter unless simple font is
 * enabled. It also chooses a background drawable from the row position, so rows 1 to 5 each look
 * different.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daily.reader.R;
import com.valvito.reader.bean.BiNavCategories;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;

import java.util.List;

public class BiNavCategoryAdapter extends ArrayAdapter<BiNavCategories.InnerCategory> {
    private Context context;

    private int layoutResId;

    public BiNavCategoryAdapter(Context context, int layoutResourceId, List<BiNavCategories.InnerCategory> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * Holds the single name view so it is looked up only when a cell is first inflated.
     */
    private class BiNavCategoryViewHolder {
        TextView nameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BiNavCategoryViewHolder viewHolder;

        // A new cell is inflated only when none is recycled, with attachToRoot false since the
        // list attaches it.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            viewHolder = new BiNavCategoryViewHolder();
            // The name view is found by the same id the cover cell uses, so whatever layout is
            // passed in needs a TextView with that id.
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.homepage_recommend_bookname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BiNavCategoryViewHolder) convertView.getTag();
        }

        String categoryName = this.getItem(position).CategoryName;
        // A null name skips conversion and setText shows an empty cell.
        if (!AppInfo.isSimpleFontEnabled() && categoryName != null) categoryName = ChineseConverter.convert(categoryName);
        viewHolder.nameText.setText(categoryName);
        // Positions 1 to 5 each get their own background. Position 0 and positions from 6 on get
        // the layout's plain one, so a recycled view drops its old background.
        if (position == 1) {
            viewHolder.nameText.setBackgroundResource(R.drawable.homepage_category_txt_background_1);
        } else if (position == 2) {
            viewHolder.nameText.setBackgroundResource(R.drawable.homepage_category_txt_background_2);
        } else if (position == 3) {
            viewHolder.nameText.setBackgroundResource(R.drawable.homepage_category_txt_background_3);
        } else if (position == 4) {
            viewHolder.nameText.setBackgroundResource(R.drawable.homepage_category_txt_background_4);
        } else if (position == 5) {
            viewHolder.nameText.setBackgroundResource(R.drawable.homepage_category_txt_background_5);
        } else {
            viewHolder.nameText.setBackgroundResource(R.drawable.homepage_category_txt_background_0);
        }

        return convertView;
    }
}
