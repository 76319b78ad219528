/*
 * Fills each row of the sub-category list layout from a BiBook: a cover, the title, a category,
 * author and score line, the description, and a status and update-time line. The cover follows
 * BookRecordStore's no-image mode or the book's Img, and the four texts pass through
 * ChineseConverter.convert unless AppInfo reports the simple font enabled.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.utils.TimeUtils;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

public class BiBookListAdapter extends RecyclerArrayAdapter <BiBook>{
    @Keep
    public BiBookListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent,R.layout.item_sub_category_list){
            @Override
            public void setData(Object o) {
                // Every item is cast to BiBook, so the adapter may hold only BiBook entries.
                bindBook((BiBook)o);
            }

            public void bindBook(BiBook bean) {
                super.setData(bean);
                // No-image mode shows the bundled default cover without loading anything.
                if(BookRecordStore.getInstance().isNoImageMode()) {
                    holder.setImageResource(R.id.ivSubCateCover, R.drawable.cover_default);
                }
                else {
                    // Relative cover paths are resolved against the book image host
                    String path = "https://quapp.1122dh.com/BookFiles/BookImages/" + bean.Img;
                    // Images already hosted on zhuishushenqi.com are full URLs and are used as
                    // they are; no image shows the default cover.
                    if(bean.Img==null||bean.Img.contains("zhuishushenqi.com")) {
                        path = bean.Img;
                    }
                    holder.setRoundImageUrl(R.id.ivSubCateCover, path, R.drawable.cover_default);
                }
                // For example CName 玄幻, a null Author and Score 8.5 give 玄幻 | 未知 | 8.5分; the
                // separators stay even when both ends are empty.
                String title = bean.Name;
                String msg = bean.Desc;
                // A null author shows as "未知"; a null CName or Score shows nothing.
                String msg2 = (bean.CName==null?"":bean.CName) + " | " + (bean.Author==null?"未知":bean.Author) + " | "  + (bean.Score==null?"":bean.Score+"分");
                String msg3 = "";
                // The status line appears when either field is set; a missing status shows nothing.
                if(bean.BookStatus!=null||bean.LastTime!=null){
                    // The update label always follows the separator, and LastTime goes through
                    // TimeUtils.parseToRelativeTime to become a relative time.
                    msg3 = (bean.BookStatus==null?"":bean.BookStatus) + " | " + getContext().getString(R.string.book_update_time) + TimeUtils.parseToRelativeTime(bean.LastTime);
                }
                // title and msg come straight from the bean and may be null, hence the checks
                // before converting.
                if(!AppInfo.isSimpleFontEnabled()) {
                    if (title != null) {
                        title = ChineseConverter.convert(title);
                    }
                    if (msg != null) {
                        msg = ChineseConverter.convert(msg);
                    }
                    if (msg2 != null) {
                        msg2 = ChineseConverter.convert(msg2);
                    }
                    if (msg3 != null) {
                        msg3 = ChineseConverter.convert(msg3);
                    }
                }
                holder.setText(R.id.tvSubCateTitle, title);
                holder.setText(R.id.tvSubCateAuthor,msg2);
                holder.setText(R.id.tvSubCateShort,msg);
                holder.setText(R.id.tvSubCateMsg,msg3);
            }
        };
    }
}
