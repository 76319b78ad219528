/*
 * Shows a paged list of books from one of two sources chosen at creation: a category string, or a
 * recommendation detail whose action picks among the shuangwen, rank-category and category fetches
 * on HomeSummaryPresenter. onRefresh and onLoadMore send two counters to the presenter: page, the
 * number of rows already shown, and pageIndex, a one-based page number. Results come back through
 * showHomePage, which replaces or appends rows and advances page. Tapping a row copies its fields
 * into a new RecommendDetail and opens FanwenBookDetailActivity.
 */
package com.valvito.reader.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.HomePageSummary;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.ui.contract.HomePageContract;
import com.valvito.reader.ui.homepage.HomePageSummaryListAdapter;
import com.valvito.reader.ui.presenter.HomeSummaryPresenter;

public class FanwenCategoryListFragment extends BaseRVFragment<HomeSummaryPresenter, FanwenBookDetail> implements HomePageContract.View {


    /**
     * Set from the arguments only when the fragment is built by newRecommendInstance; null
     * otherwise.
     */
    private HomePageBean.RecommendDetail recommendDetail;
    /**
     * Set only when the fragment is built by newInstance; when non-null it takes precedence over
     * recommendDetail in every fetch.
     */
    private String category;

    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * The detail travels in the arguments bundle, so a fragment the system re-creates gets it back
     * in initViews.
     */
    public static FanwenCategoryListFragment newRecommendInstance(HomePageBean.RecommendDetail recommendDetail) {
        FanwenCategoryListFragment fragment = new FanwenCategoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("recommendDetail", recommendDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the category key is stored, so recommendDetail reads back as null in initViews.
     */
    public static FanwenCategoryListFragment newInstance(String category) {
        FanwenCategoryListFragment fragment = new FanwenCategoryListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        // Resets the row offset whenever the layout is requested, so a re-created view starts from
        // the first page.
        page = 0;
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initData() {
        // initAdapter runs before onRefresh so the adapter is in place when results reach
        // showHomePage.
        initAdapter(HomePageSummaryListAdapter.class, true, true);
        onRefresh();
        loadAd(mAdView);
    }

    @Override
    public void initViews() {
        // Either key may be absent; getSerializable and getString then return null, and that null
        // is how onRefresh tells the two modes apart.
        recommendDetail = (HomePageBean.RecommendDetail) getArguments().getSerializable("recommendDetail");
        category = getArguments().getString("category");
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
    public void hideRefreshing() {
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Loads report through hideRefreshing and showError, so the base callbacks do nothing.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete() {
    }

    /**
     * Page number sent with each request; it starts at 1, onLoadMore raises it and onRefresh sets
     * it back to 1.
     */
    int pageIndex = 1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {

        // A fresh detail is built rather than reusing the field, so the list's own recommendDetail
        // is left untouched; action and rankId are not copied.
        HomePageBean.RecommendDetail recommendDetail = new HomePageBean.RecommendDetail();
        FanwenBookDetail item = adapter.getItem(position);
        recommendDetail.bookId = item.bookId;
        recommendDetail.sourceType = item.sourceType;
        recommendDetail.title = item.title;
        recommendDetail.author = item.author;
        recommendDetail.shortIntro = item.shortIntro;
        recommendDetail.chapterUrl = item.chapterUrl;
        recommendDetail.catId = item.catId;
        recommendDetail.cateName = item.cateName;
        recommendDetail.cover = item.cover;

        FanwenBookDetailActivity.start(context, recommendDetail);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh asks for the first page again, which replaces the list.
        page = 0;
        pageIndex = 1;
        // Dispatch order is category first; otherwise the recommendation action decides. Any
        // unmatched action, including null, falls back to the category-id fetch. With neither
        // source set, nothing is requested.
        if (category != null) {
            presenter.fetchDoneStatus(category, page, pageIndex);
        } else {
            if (recommendDetail != null) {
                if ("shuangwen_recommend".equals(recommendDetail.action) || "shuangwen_rank".equals(recommendDetail.action)) {
                    presenter.fetchShuangWenList(recommendDetail.sourceType, recommendDetail.action, page, pageIndex);
                } else if ("rank_category".equals(recommendDetail.action)) {
                    presenter.fetchRankCategoryList(recommendDetail.sourceType, recommendDetail.action, recommendDetail.rankId, page, pageIndex);
                } else {
                    presenter.fetchFanBookCategories(recommendDetail.sourceType, recommendDetail.catId, recommendDetail.cateName, page, pageIndex);
                }
            }
        }

    }

    @Override
    public void onLoadMore() {
        // Only the page number advances here. page keeps the row count set by showHomePage, so
        // after one 20-row page the next call sends offset 20 and page 2.
        pageIndex++;
        if (category != null) {
            presenter.fetchDoneStatus(category, page, pageIndex);
        } else {
            if ("shuangwen_recommend".equals(recommendDetail.action) || "shuangwen_rank".equals(recommendDetail.action)) {
                presenter.fetchShuangWenList(recommendDetail.sourceType, recommendDetail.action, page, pageIndex);
            } else if ("rank_category".equals(recommendDetail.action)) {
                presenter.fetchRankCategoryList(recommendDetail.sourceType, recommendDetail.action, recommendDetail.rankId, page, pageIndex);
            } else {
                presenter.fetchFanBookCategories(recommendDetail.sourceType, recommendDetail.catId, recommendDetail.cateName, page, pageIndex);
            }
        }
    }

    @Override
    public void showHomePage(HomePageSummary homePageSummary, boolean isRefresh) {
        // A refresh or the first page (offset 0) clears the rows and the offset first, so page
        // always equals the row count: two loads of 20 leave it at 40.
        if (isRefresh || page == 0) {
            page = 0;
            adapter.clear();
        }
        adapter.addAll(homePageSummary.listData);
        page += homePageSummary.listData.size();
    }
}
