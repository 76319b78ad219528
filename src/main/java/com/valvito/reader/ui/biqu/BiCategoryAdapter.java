/*
 * Fills category items, each with a name, a book count and an icon taken from
 * Constant.CATEGORY_ICONS at the item's position shifted by an offset picked once per adapter.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.base.Constant;
import com.valvito.reader.bean.BiCategory;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Random;

public class BiCategoryAdapter extends RecyclerArrayAdapter <BiCategory.BiCategoryInner>{
    // Random start offset into the category icon list
    int randomOffset = 0;
    @Keep
    public BiCategoryAdapter(Context context) {
        super(context);
        randomOffset = new Random().nextInt(10);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    private BaseViewHolder createViewHolder(ViewGroup parent) {
        return new BaseViewHolder(parent,R.layout.item_bibook_category_item){
            @Override
            public void setData(Object o) {
                bindCategory((BiCategory.BiCategoryInner)o);
            }

            public void bindCategory(BiCategory.BiCategoryInner bean) {
                int iconId = getAdapterPosition()+randomOffset;
                // Positions past the end reuse the last icon: with 12 icons, offset 5 and position
                // 8, index 13 is clamped to 11.
                if(iconId>=Constant.CATEGORY_ICONS.length) {
                    iconId=Constant.CATEGORY_ICONS.length-1;
                }
                holder.setRoundImageResource(R.id.bibook_category_name,Constant.CATEGORY_ICONS[iconId]);
                holder.setText(R.id.bibook_category_bookname, bean.Name);
                holder.setText(R.id.bibook_category_count, bean.Count);
            }
        };
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }
}
