/*
 * Fills list rows for recommendation entries in an ArrayAdapter, reusing views through a holder
 * stored as the row's tag. style chooses what the name view shows. Styles 2, 4 and 5 show the
 * title. Style 3 shows the category with a background picked by position. Any other style leaves
 * the name view unchanged. Each text goes through ChineseConverter unless simple font is enabled.
 * The cover comes from a URL, then a resource id, then a fallback image.
 */
package com.valvito.reader.ui.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;

import java.util.ArrayList;
import java.util.List;

public class HomePageRecommendAdapter extends ArrayAdapter<HomePageBean.RecommendDetail> {

    private int layoutId;
    private Context context;
    /**
     * Only values 2 to 5 change how the name view is filled; any other value leaves it as it was.
     */
    private int style;
    /**
     * The constructor replaces this list with the one it is given. The same list also goes to the
     * superclass, so getView reads the items that ArrayAdapter counts.
     */
    private List<HomePageBean.RecommendDetail> details = new ArrayList<>();

    public HomePageRecommendAdapter(Context context, int layoutId, List<HomePageBean.RecommendDetail> details, int style) {
        super(context, layoutId, details);
        this.context = context;
        this.layoutId = layoutId;
        this.details = details;
        this.style = style;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecommendViewHolder holder;
        // Inflates only when there is no recycled view; the holder kept as the tag spares later
        // calls from findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new RecommendViewHolder();
            // A layout may lack any of these ids, leaving the field null. cover, intro, author and
            // category are checked later, but name is not, so layouts used with styles 2 to 5 must
            // contain it.
            holder.cover = (ImageView) convertView.findViewById(R.id.homepage_recommend_cover);
            holder.name = (TextView) convertView.findViewById(R.id.homepage_recommend_bookname);
            holder.intro = (TextView) convertView.findViewById(R.id.homepage_recommend_shortIntro);
            holder.author = (TextView) convertView.findViewById(R.id.homepage_recommend_author);
            holder.category = (TextView) convertView.findViewById(R.id.homepage_recommend_category);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // position must be within details; ArrayAdapter only asks for positions below the size of
        // the same list.
        HomePageBean.RecommendDetail item = details.get(position);
        if (style == 2 || style == 4 || style == 5) {
            String name = item.title;
            // Conversion runs only on non-null text, so a null title reaches setText unchanged.
            if (!AppInfo.isSimpleFontEnabled() && name != null) {
                name = ChineseConverter.convert(name);
            }
            holder.name.setText(name);
        } else if (style == 3) {
            String categoryName = item.cateName;
            if (!AppInfo.isSimpleFontEnabled() && categoryName != null) {
                categoryName = ChineseConverter.convert(categoryName);
            }
            holder.name.setText(categoryName);
            // Position 0 and positions past 5 get the layout's plain background, so a recycled
            // row drops one from an earlier position.
            if (position == 1) {
                holder.name.setBackgroundResource(R.drawable.homepage_category_txt_background_1);
            } else if (position == 2) {
                holder.name.setBackgroundResource(R.drawable.homepage_category_txt_background_2);
            } else if (position == 3) {
                holder.name.setBackgroundResource(R.drawable.homepage_category_txt_background_3);
            } else if (position == 4) {
                holder.name.setBackgroundResource(R.drawable.homepage_category_txt_background_4);
            } else if (position == 5) {
                holder.name.setBackgroundResource(R.drawable.homepage_category_txt_background_5);
            } else {
                holder.name.setBackgroundResource(R.drawable.homepage_category_txt_background_0);
            }
        }

        // Cover order: a non-empty URL, then a non-zero resource id, then the fallback. For
        // example, an empty cover with coverResId 0 at style 5, position 2 gets sc_icon_pf.
        if (holder.cover != null) {
            if (!TextUtils.isEmpty(item.cover)) {
                // Glide loads the image into the view asynchronously.
                Glide.with(context).load(item.cover).into(holder.cover);
            } else if (item.coverResId != 0) {
                holder.cover.setImageResource(item.coverResId);
            } else {
                // Style 5 uses fixed icons for positions 0 to 5; later positions get the default
                // cover.
                if (style == 5) {
                    if (position == 0) {
                        holder.cover.setImageResource(R.drawable.sc_icon_tj);
                    } else if (position == 1) {
                        holder.cover.setImageResource(R.drawable.sc_icon_sc);
                    } else if (position == 2) {
                        holder.cover.setImageResource(R.drawable.sc_icon_pf);
                    } else if (position == 3) {
                        holder.cover.setImageResource(R.drawable.sc_icon_wj);
                    } else if (position == 4) {
                        holder.cover.setImageResource(R.drawable.sc_icon_rg);
                    } else if (position == 5) {
                        holder.cover.setImageResource(R.drawable.xinshu);
                    } else {
                        holder.cover.setImageResource(R.drawable.cover_default);
                    }
                } else {
                    holder.cover.setImageResource(R.drawable.cover_default);
                }
            }
        }

        // Each optional field is set only when the layout has its view, so one adapter serves
        // several row layouts.
        if (holder.intro != null) {
            String intro = item.shortIntro;
            if (!AppInfo.isSimpleFontEnabled() && intro != null) {
                intro = ChineseConverter.convert(intro);
            }
            holder.intro.setText(intro);
        }

        if (holder.author != null) {
            String author = item.author;
            if (!AppInfo.isSimpleFontEnabled() && author != null) {
                author = ChineseConverter.convert(author);
            }
            holder.author.setText(author);
        }

        if (holder.category != null) {
            String categoryName = item.cateName;
            if (!AppInfo.isSimpleFontEnabled() && categoryName != null) {
                categoryName = ChineseConverter.convert(categoryName);
            }
            holder.category.setText(categoryName);
        }

        return convertView;
    }

    /**
     * Holds one row's view lookups; it is stored as the row's tag after the row is inflated.
     */
    private class RecommendViewHolder {
        ImageView cover;
        TextView name;
        TextView intro;
        TextView author;
        TextView category;
    }

}
