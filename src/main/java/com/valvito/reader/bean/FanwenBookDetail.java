/*
 * Book detail record that is also a PageGridView item; it is filled either directly or from a
 * BiBook through BiBookDetail.convertBiBook. setItemView loads cover into the cover view and shows
 * title, converting the title with ChineseConverter when simple font is off. It also nests related
 * book lists of the same type, chapter names, a mixToc and listData.
 */
package com.valvito.reader.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.wihaohao.PageGridView;

import java.io.Serializable;
import java.util.List;

public class FanwenBookDetail extends PageGridView.ItemModel implements Serializable{
    public int coverResId;
    public String title;
    public String cover;
    public String editorRecommend;
    public String homePageRecommend;
    public String hotRecommend;
    public String bookId;
    public String siteid;
    public String lastChapter;
    public String catId;
    public String cateName;
    public String subCateName;
    public String author;
    public String shortIntro;
    public String chapterUrl;
    public String status;
    public String subCateId;
    public String doneStatus;
    public String words;
    //已更新到的章
    public String lastUpdate;

    public List<FanwenBookDetail> SameUserBooks;
    public List<FanwenBookDetail> SameCategoryBooks;
    public List<String> listChapters;
    public BookMixAToc.mixToc mixToc;//目录

    public List<FanwenBookDetail> listData;
    public String sourceType;

    @Override
    protected void setItemView(View itemView) {
        ImageView ivCover = itemView.findViewById(R.id.homepage_recommend_cover);
        // Unlike BiBook, cover is loaded exactly as stored, with no no-image check and no base
        // path added.
        Glide.with(itemView.getContext()).load(cover).into(ivCover);
        TextView textView = itemView.findViewById(R.id.homepage_recommend_bookname);
        if(textView != null)
        {
            if (!AppInfo.isSimpleFontEnabled()) {
                // title is overwritten in place, so later reads of the field return the converted
                // text.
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
