/*
 * Lists rank blocks, one row for each BiRankListInner, all built from a single holder type. Each
 * row shows the rank name, a grid of book summaries that open the detail screen, and a "more" link
 * that opens the rank tab screen with the row's own rank key and gender.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiRankList;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

public class BiRankAdapter extends RecyclerArrayAdapter<BiRankList.BiRankListInner> {

    @Keep
    public BiRankAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Every position has the same view type, so OnCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankHolder(parent);
    }

    private BaseViewHolder createRankHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_bibook_rank) {
            @Override
            public void setData(Object data) {
                bind((BiRankList.BiRankListInner) data);
            }

            public void bind(final BiRankList.BiRankListInner inner) {
                holder.setText(R.id.rank_title, inner.rankName);
                GridView rankList = holder.getView(R.id.rank_list_layout);
                //榜单Item adapter
                final BiBookSummaryAdapter summaryAdapter = new BiBookSummaryAdapter(mContext, R.layout.item_bibook_rank_grid, inner.list);
                rankList.setAdapter(summaryAdapter);
                rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Builds the same RecommendDetail as BiHomePageAdapter.openBookDetail, so
                        // a change to one mapping needs the same change in the other.
                        HomePageBean.RecommendDetail bookDetail = new HomePageBean.RecommendDetail();
                        // The position comes from the grid, so it indexes inner.list through the
                        // summary adapter.
                        BiBook bookInfo = summaryAdapter.getItem(position);
                        bookDetail.bookId = bookInfo.Id;
                        bookDetail.sourceType = bookInfo.sourceType;
                        bookDetail.title = bookInfo.Name;
                        bookDetail.author = bookInfo.Author;
                        bookDetail.shortIntro = bookInfo.Desc;
                        bookDetail.catId = bookInfo.CId;
                        bookDetail.cateName = bookInfo.CName;
                        // Image values that are null or contain the zhuishushenqi.com host are used
                        // as they are. Other values are appended to the fixed image base URL.
                        bookDetail.cover = bookInfo.Img == null || bookInfo.Img.contains("zhuishushenqi.com") ? bookInfo.Img : "https://quapp.1122dh.com/BookFiles/BookImages/" + bookInfo.Img;
                        bookDetail.doneStatus = bookInfo.BookStatus;
                        FanwenBookDetailActivity.start(mContext, bookDetail);
                    }
                });
                View more = holder.getView(R.id.rank_more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        // The rank key and gender are taken as stored on the row, not derived from
                        // the title as on the homepage.
                        params.put(BiTabListActivity.KEY_LIST_RANK_CATEGORY, inner.rankKey);
                        params.put(BiTabListActivity.KEY_LIST_GENDER, inner.gender);
                        BiTabListActivity.start(getContext(), BiTabListActivity.TYPE_RANK, params);
                    }
                });
            }
        };
    }

}
