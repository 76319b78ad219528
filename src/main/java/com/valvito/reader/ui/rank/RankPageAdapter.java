/*
 * Drives the rank page list. Each RankItem becomes one row whose view type is its rankTypeId, and
 * each row holds a GridView backed by a RankDetailAdapter over the item's list. Common rows use a
 * type-2 grid with one column per entry and route taps by each entry's sourceType and action.
 * Title-list rows use a type-3 grid and send every tap to the category book list with the row's
 * own source and action. A new grid adapter and click listener are created on every bind, so a
 * recycled row shows only the current item's data.
 */
package com.valvito.reader.ui.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.ui.activity.FanwenCategoryBookListActivity;
import com.valvito.reader.ui.activity.SubCategoryListActivity;
import com.valvito.reader.ui.activity.SubRankActivity;
import com.valvito.reader.ui.activity.ZhuishuCustomBookListActivity;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

public class RankPageAdapter extends RecyclerArrayAdapter<RankPageBean.RankItem> {

    @Keep
    public RankPageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        RankPageBean.RankItem item = getItem(position);
        return item.rankTypeId;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case RankPageBean.RANK_COMMON: {
                return createCommonHolder(parent);
            }
            case RankPageBean.RANK_TITLE_LIST: {
                return createTitleHolder(parent);
            }
        }
        // Type ids other than RANK_COMMON and RANK_TITLE_LIST yield no holder from this method.
        return null;
    }

    private BaseViewHolder createCommonHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_rankpage_common) {
            @Override
            public void setData(Object data) {
                bind((RankPageBean.RankItem) data);
            }

            public void bind(final RankPageBean.RankItem item) {
                this.setText(R.id.homepage_recommend_title, item.title);
                GridView gridView = (GridView) this.getView(R.id.homepage_recommend_list_layout);
                final RankDetailAdapter adapter = new RankDetailAdapter(mContext, R.layout.item_rankpage_common_item, item.list, 2);
                gridView.setAdapter(adapter);

                // One column per entry puts the whole row side by side; for example, a row with
                // four entries gets a four-column grid.
                gridView.setNumColumns(adapter.getCount());
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        RankPageBean.RankDetail rankDetail = adapter.getItem(position);
                        // The tapped entry is copied into a RecommendDetail because the target
                        // screens take that type. Both cateName and rankName receive the entry's
                        // rankName.
                        HomePageBean.RecommendDetail recommendDetail = new HomePageBean.RecommendDetail();
                        recommendDetail.sourceType = rankDetail.sourceType;
                        recommendDetail.action = rankDetail.action;
                        recommendDetail.catId = rankDetail.catId;
                        recommendDetail.cateName = rankDetail.rankName;
                        recommendDetail.rankId = rankDetail.rankId;
                        recommendDetail.monthRank = rankDetail.monthRank;
                        recommendDetail.totalRank = rankDetail.totalRank;
                        recommendDetail.rankName = rankDetail.rankName;

                        // A zhuishu source with action rank_category opens the subcategory list by
                        // name and gender, and rank_full opens the sub-rank screen with its month
                        // and total rank ids. Any other zhuishu action opens the custom book list,
                        // and every other source opens the category book list.
                        if("zhuishu".equals(rankDetail.sourceType)){
                            if("rank_category".equals(rankDetail.action)){
                                SubCategoryListActivity.start(mContext, rankDetail.rankName , rankDetail.gender);
                            } else if ("rank_full".equals(rankDetail.action)) {
                                SubRankActivity.start(mContext, recommendDetail.rankId, recommendDetail.monthRank ,recommendDetail.totalRank, recommendDetail.rankName );
                            }else{
                                ZhuishuCustomBookListActivity.start(mContext, recommendDetail);
                            }
                        } else {
                            FanwenCategoryBookListActivity.start(mContext, recommendDetail);
                        }
                    }
                });
            }
        };
    }

    private BaseViewHolder createTitleHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_rankpage_title_list) {

            @Override
            public void setData(Object data) {
                bind((RankPageBean.RankItem) data);
            }

            public void bind(final RankPageBean.RankItem item) {
                this.setText(R.id.homepage_recommend_title, item.title);
                GridView gridView = (GridView) this.getView(R.id.homepage_recommend_list_layout);
                // Type 3 turns off the positional icon fallback, and the grid keeps its configured
                // column count since none is set here.
                final RankDetailAdapter adapter = new RankDetailAdapter(mContext, R.layout.item_rankpage_title_list_item, item.list, 3);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Source type and action come from the row item, not the tapped entry, so
                        // every cell in one row routes the same way; only rank id and name differ
                        // per cell.
                        HomePageBean.RecommendDetail recommendDetail = new HomePageBean.RecommendDetail();
                        recommendDetail.sourceType = item.sourceType;
                        recommendDetail.action = item.action;

                        RankPageBean.RankDetail rankDetail = adapter.getItem(position);
                        recommendDetail.cateName = rankDetail.rankName;
                        recommendDetail.rankId = rankDetail.rankId;
                        recommendDetail.rankName = rankDetail.rankName;

                        FanwenCategoryBookListActivity.start(mContext, recommendDetail);
                    }
                });
            }
        };
    }
}
