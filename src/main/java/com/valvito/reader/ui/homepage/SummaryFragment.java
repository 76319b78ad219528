/*
 * Shows a paged list of books for one action, loaded through HomePagePresenter.loadSummaryMore.
 * onRefresh resets the paging fields and loads the first page. onLoadMore raises page and loads
 * again. showSummary clears the list when start is 0 and advances start by the number of items
 * received. The presenter always passes isRefresh false, so start alone decides whether a result
 * replaces or extends the list. A tapped book is copied into a RecommendDetail and opened in the
 * detail activity.
 */
package com.valvito.reader.ui.homepage;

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

public class SummaryFragment extends BaseRVFragment<HomePagePresenter,
        FanwenBookDetail> implements HomePageContract.ViewContract {

    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Read from the arguments in initViews and sent with every request.
     */
    private String action;
    /**
     * Goes to the presenter as the third argument, which it uses as the limit.
     */
    int page = 1;
    /**
     * The offset of the next request; it equals the number of items shown since the last refresh.
     */
    int start = 0;

    public static SummaryFragment newInstance(String action) {
        SummaryFragment summaryFragment = new SummaryFragment();
        // action travels in the arguments bundle, so a fragment the system recreates reads it back
        // in initViews.
        Bundle args = new Bundle();
        args.putString("action", action);
        summaryFragment.setArguments(args);
        return summaryFragment;
    }

    @Override
    public void onItemClick(int pos) {

        // The detail activity takes a RecommendDetail, so the chosen book's fields are copied into
        // a new one.
        HomePageBean.RecommendDetail recommendDetail = new HomePageBean.RecommendDetail();
        FanwenBookDetail bookDetail = adapter.getItem(pos);
        {
            recommendDetail.bookId = bookDetail.bookId;
            recommendDetail.sourceType = bookDetail.sourceType;
            recommendDetail.author = bookDetail.author;
            recommendDetail.title = bookDetail.title;
            recommendDetail.shortIntro = bookDetail.shortIntro;
            recommendDetail.chapterUrl = bookDetail.chapterUrl;
            recommendDetail.catId = bookDetail.catId;
            recommendDetail.cateName = bookDetail.cateName;
            recommendDetail.cover = bookDetail.cover;
        }
        FanwenBookDetailActivity.start(context, recommendDetail);

    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initViews() {
        action = getArguments().getString("action");
    }

    @Override
    public void initData() {
        // The adapter is built before the first load, because showSummary writes into it.
        initAdapter(HomePageSummaryListAdapter.class, true, true);
        // The first load goes through onRefresh, so it starts with start 0 and page 1.
        onRefresh();
        loadAd(mAdView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh asks for the first page again, which replaces the list.
        start = 0;
        page = 1;
        // Example: a refresh calls loadSummaryMore(action, 0, 1). A result of n items clears the
        // list, adds them and sets start to n.
        presenter.loadSummaryMore(action,start,page);
    }

    @Override
    public void onLoadMore() {
        page ++;
        // Continuing the example: the next load-more calls loadSummaryMore(action, n, 2).
        presenter.loadSummaryMore(action,start,page);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showHomePage(HomePageBean bean, boolean isRefresh) {

    }

    @Override
    public void showSummary(HomePageSummary bean, boolean isRefresh) {
        // isRefresh is always false from the presenter, so start == 0 is what clears the list
        // after a refresh.
        if (isRefresh || start == 0) {
            start = 0;
            adapter.clear();
        }
        adapter.addAll(bean.listData);
        // Adds this page's size, so the next request begins after the last item shown.
        start = start + bean.listData.size();
    }

    @Override
    public void showLoadError() {
        showNetworkError();
    }

    @Override
    public void hideRefreshing() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
