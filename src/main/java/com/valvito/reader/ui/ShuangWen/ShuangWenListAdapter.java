/*
 * Binds the cells of the ShuangWen category grid, each showing a rounded cover from
 * Constant.CATEGORY_COVERS and the category name. The cover index is the cell's adapter position
 * shifted by an offset chosen once per adapter. This makes the covers rotate through the array and
 * vary between adapter instances. Names are converted with ChineseConverter unless simplified
 * script is enabled; a null name is left as it is.
 */
package com.valvito.reader.ui.ShuangWen;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.base.Constant;
import com.valvito.reader.bean.FanwenCategoryList;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Random;

/**
 * Category children Adapter
 */
public class ShuangWenListAdapter extends RecyclerArrayAdapter<FanwenCategoryList.FanwenCategory> {
    /**
     * Drawn once when the adapter is created, in the range 0 to 9. It is kept for the adapter's
     * lifetime, so a given position gets the same cover each time it is rebound.
     */
    int randomOffset = new Random().nextInt(10);

    @Keep
    public ShuangWenListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.shuangwen_cate_list) {

            @Override
            public void setData(Object o) {
                bindCategory((FanwenCategoryList.FanwenCategory)o);
            }

            public void bindCategory(FanwenCategoryList.FanwenCategory cate) {
                super.setData(cate);

                // shift by the random offset, wrapping past the last cover
                int cover = getAdapterPosition() + randomOffset;
                // With 12 covers, position 5 and offset 9 give 14, wrapped to 2.
                if (cover >= Constant.CATEGORY_COVERS.length) {
                    cover = cover % Constant.CATEGORY_COVERS.length;
                }
                holder.setRoundImageResource(R.id.ivSubCateCover, Constant.CATEGORY_COVERS[cover]);
                String name = cate.cateName;
                if (name != null && !AppInfo.isSimpleFontEnabled())
                    name = ChineseConverter.convert(name);
                holder.setText(R.id.tvSubCateTitle, name);
            }
        };
    }
}
