/*
 * Homepage model: listData holds sections, and each section is a RecommendItem whose listRes holds
 * RecommendDetail entries. RecommendDetail fields are shared across the section kinds. Each entry
 * binds itself into a grid cell much as BiBook does, except that the cover is loaded exactly as
 * stored.
 */
package com.valvito.reader.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.bean.base.Base;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.wihaohao.PageGridView;

import java.io.Serializable;
import java.util.List;

public class HomePageBean extends Base{
    /**
     * Section kind codes are distinct ints from 2 to 6, which fit the int field recommendType in
     * RecommendItem.
     */
    public static final int RECOMMEND_SWITCH = 2;
    public static final int RECOMMEND_CATEGORY = 3;
    public static final int RECOMMEND_SUMMARY = 4;
    public static final int RECOMMEND_RANK = 5;
    public static final int RECOMMEND_BANNER = 6;
    //RecommendItem item.listRes
    public List<RecommendItem> listData;


    /**
     * Serializable section holding a title, source and category keys, an action string and its
     * list of entries.
     */
    public static class RecommendItem implements Serializable {
        public String title;
        public String sourceType;
        public int recommendType;
        public String cateName;
        public String catId;
        public String action;
        public List<RecommendDetail> listRes;

    }

    /**
     * One entry of a section that is serializable and also a grid item; setIcon does nothing and
     * getItemName returns null.
     */
    public static class RecommendDetail extends PageGridView.ItemModel implements Serializable{
        //action 为rank的时候要用，是 rankid "{male,female}_{monthRank,totalRank}
        public String rankId;
        public String rankName;
        //复用字段
        public int coverResId;
        public String title;
        public String cover;
        public String monthRank;
        public String totalRank;
        public String bookId;
        public String zhuishuId;//替换图片源，使用追书的编号
        public String shortIntro;
        public String author;

       public boolean isFromSD;
        public String chapterUrl;

        public String doneStatus;// 已完结

        public String catId;
        public String cateName;

        public String action;

        //biq还是fanwen
        public String sourceType;

        @Override
        protected void setItemView(View itemView) {
            ImageView ivCover = itemView.findViewById(R.id.homepage_recommend_cover);
            // cover goes to Glide exactly as stored; unlike BiBook, no base path and no no-image
            // check are applied here.
            Glide.with(itemView.getContext()).load(cover).into(ivCover);
            TextView textView = itemView.findViewById(R.id.homepage_recommend_bookname);
            if(textView != null)
            {
                if (!AppInfo.isSimpleFontEnabled()) {
                // Converting rewrites the field, so the list entry keeps the converted title after
                // the cell is bound.
                if(title != null)
                    title = ChineseConverter.convert(title);
                }
                textView.setText(title);
            }
        }

        @Override
        protected void setIcon(ImageView image) {

        }

        @Override
        protected String getItemName() {
            return null;
        }
    }

}
