/*
 * Shows one source type's categories as a two-column grid, fed by ShuangWenPresenter through the
 * ShuangWenContract.View callbacks. initViews reads the source type from the arguments. initData
 * sets up the list and calls onRefresh, which asks the presenter for categories. The presenter
 * answers with showCategories, then complete or showError. Tapping a cell copies that category's
 * id, name and source type into a RecommendDetail and opens its book list.
 */
package com.valvito.reader.ui.ShuangWen;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.FanwenCategoryList;
import com.valvito.reader.bean.HomePageBean.RecommendDetail;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.activity.FanwenCategoryBookListActivity;

public class ShuangWenFragment
        extends BaseRVFragment<ShuangWenPresenter, FanwenCategoryList.FanwenCategory>
        implements ShuangWenContract.View {

    @BindView(R.id.adView) AdView mAdView;

    /**
     * The source type travels in the arguments Bundle, so a fragment the system re-creates gets it
     * back in initViews.
     */
    public static ShuangWenFragment newInstance(String sourceType) {
        ShuangWenFragment fragment = new ShuangWenFragment();
        Bundle args = new Bundle();
        args.putString("sourceType", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    FanwenCategoryList categoryList = new FanwenCategoryList();
    private String sourceType;

    @Override
    public void initData() {
        initAdapter(ShuangWenListAdapter.class, true, false);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        mRecyclerView.setLayoutManager(manager);
        // Progress shows before the first request so the grid is not blank while the load started
        // by onRefresh runs.
        mRecyclerView.showProgress();

        onRefresh();

        loadAd(mAdView);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showError() {
        showNetworkError();
    }

    @Override
    public void complete() {
        // Stops the list's refresh indicator once the category stream has finished.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(int position) {
        RecommendDetail detail = new RecommendDetail();
        FanwenCategoryList.FanwenCategory item = adapter.getItem(position);
        detail.catId = item.catId;
        detail.cateName = item.cateName;
        detail.sourceType = item.sourceType;

        FanwenCategoryBookListActivity.start(context, detail);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // sourceType must already be set by initViews, because this call also runs from initData.
        presenter.loadCategories(sourceType);
    }

    @Override
    public void initViews() {
        sourceType = getArguments().getString("sourceType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void showCategories(FanwenCategoryList data, boolean isRefresh) {
        // The presenter passes true on every emission, so each result replaces the grid instead of
        // adding to it.
        if (isRefresh) {
            adapter.clear();
        }
        this.adapter.addAll(data.listData);
    }
}
