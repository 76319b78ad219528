/*
 * A RecyclerView version of the recommendation row binding. Every row uses one layout; style picks
 * the name text, style 3 adds position-based backgrounds, and the texts go through
 * ChineseConverter unless simple font is enabled. The cover falls back from URL to resource id to
 * the default cover. Unlike the list adapter, it has no per-position icons. Each bound row opens
 * FanwenBookDetailActivity for its item when tapped.
 */
package com.valvito.reader.ui.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;

import java.util.ArrayList;
import java.util.List;

public class RecommendRecyclerAdapter extends RecyclerView.Adapter {

    private int layoutId;
    private Context context;
    private int style;
    /**
     * Replaced by the constructor's list and read directly, so changes to the caller's list show
     * after the adapter is notified.
     */
    private List<HomePageBean.RecommendDetail> details = new ArrayList<>();
    private LayoutInflater inflater;

    public RecommendRecyclerAdapter(Context context, int layoutId, List<HomePageBean.RecommendDetail> details, int style) {
        super();
        this.context = context;
        this.layoutId = layoutId;
        this.details = details;
        this.style = style;
        // The inflater is created once and used for every holder.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the same layoutId.
        View view = inflater.inflate(layoutId, parent, false);
        return new RecommendRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        RecommendRecyclerViewHolder holder = (RecommendRecyclerViewHolder) viewHolder;
        HomePageBean.RecommendDetail item = details.get(position);

        // Styles other than 2 to 5 leave the name view as it was.
        if (style == 2 || style == 4 || style == 5) {
            String name = item.title;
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

        // cover, intro, author and category are checked for null because the layout may lack them;
        // name is not checked.
        if (holder.cover != null) {
            if (!TextUtils.isEmpty(item.cover)) {
                Glide.with(context).load(item.cover).into(holder.cover);
            } else if (item.coverResId != 0) {
                holder.cover.setImageResource(item.coverResId);
            } else {
                holder.cover.setImageResource(R.drawable.cover_default);
            }
        }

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

        // A new listener is set on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so the item opened is
                // whatever details holds at that index at click time.
                HomePageBean.RecommendDetail item = details.get(position);
                FanwenBookDetailActivity.start(context, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows details directly.
        return details.size();
    }

    /**
     * Looks up the row's views once per inflated view; an id missing from the layout leaves its
     * field null.
     */
    public class RecommendRecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView intro;
        public TextView author;
        public TextView category;

        RecommendRecyclerViewHolder(View view) {
            super(view);

            cover = (ImageView) view.findViewById(R.id.homepage_recommend_cover);
            name = (TextView) view.findViewById(R.id.homepage_recommend_bookname);
            intro = (TextView) view.findViewById(R.id.homepage_recommend_shortIntro);
            author = (TextView) view.findViewById(R.id.homepage_recommend_author);
            category = (TextView) view.findViewById(R.id.homepage_recommend_category);
        }
    }

}
