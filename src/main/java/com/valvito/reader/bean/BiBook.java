/*
 * Book record that is also a PageGridView item: setItemView fills a cover image and a name label
 * from the record's own fields. The cover URL is built only outside no-image mode. setIcon does
 * nothing and getItemName returns null.
 */
package com.valvito.reader.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.wihaohao.PageGridView;

import java.io.Serializable;

public  class BiBook extends PageGridView.ItemModel implements Serializable{
    public String Id;
    public String Name;
    public String Author;
    public String CName;
    public String Desc;
    public String CId;
    public String LastChapterId;
    public String LastTime;
    public String LastChapter;
    public String Img;
    public String Score;
    public String FirstChapterId;
    public String BookStatus;

    /**
     * Starts as "biqqgg", the same literal that BiBookDetail.convertBiBook writes into sourceType.
     */
    public String sourceType = "biqqgg";

    @Override
    protected void setItemView(View itemView) {
        ImageView ivCover = itemView.findViewById(R.id.homepage_recommend_cover);
        String imgUrl = null;
        // In no-image mode imgUrl stays null and that null is passed to Glide. Otherwise an Img
        // containing the marker host is used as it is, and any other value is treated as a file
        // name and appended to the fixed image base.
        if(!BookRecordStore.getInstance().isNoImageMode())
        {

            //为了小说替换成zhuishushenqi的图片，更改图片地址时需要注意
            imgUrl =  Img != null && Img.contains("zhuishushenqi.com")
                    ? Img
                    : "https://images.example/BookFiles/BookImages/"+Img;
        }
        Glide.with(itemView.getContext()).load(imgUrl).into(ivCover);
        TextView textView = itemView.findViewById(R.id.homepage_recommend_bookname);
        if(textView != null)
        {
            if (!AppInfo.isSimpleFontEnabled()) {
                // Overwrites Name in place when simple font is off, so the record keeps the
                // converted text after the cell is bound.
                if(Name != null)
                Name = ChineseConverter.convert(Name);
            }
            textView.setText(Name);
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
