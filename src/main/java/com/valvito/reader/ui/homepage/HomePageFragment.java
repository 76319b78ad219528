/*
 * Shows the home page's recommendation list in a recycler view, filled by HomePagePresenter.
 * initData builds the adapter, asks for the home page, and hides the ad view. onRefresh repeats
 * the request and evicts any cached page. The presenter reports back through showHomePage,
 * hideRefreshing and showLoadError, while this fragment leaves item clicks, load-more and
 * summaries unhandled. page and pageSize come from the base fragment.
 */
package com.valvito.reader.ui.homepage;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.HomePageSummary;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

public class HomePageFragment extends BaseRVFragment<HomePagePresenter,
        HomePageBean.RecommendItem> implements HomePageContract.ViewContract {

    @BindView(R.id.adView)
    AdView mAdView;

    public static HomePageFragment newInstance() {

        Bundle args = new Bundle();

        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(int pos) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The adapter must exist before the load starts, because showHomePage writes straight into
        // it.
        initAdapter(HomePageAdapter.class, true, false);
        adapter.removeAllFooter();
        adapter.setOnItemClickListener(null);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind them.
        mRecyclerView.getRecyclerView().setItemViewCacheSize(20);
        mRecyclerView.getRecyclerView().setDrawingCacheEnabled(true);
        mRecyclerView.getRecyclerView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The first load passes false, which keeps any cached home page; onRefresh passes true to
        // evict it.
        presenter.loadHomePage(page,pageSize,false);

        if (mAdView != null) {
            // The ad view is bound from the layout but always hidden on this page; the null check
            // covers a missing binding.
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // super.onRefresh runs before the request, and true evicts the cached entry for this
        // page's key so the network is asked again.
        presenter.loadHomePage(page,pageSize,true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showHomePage(HomePageBean bean, boolean isRefresh) {
        if (isRefresh) {
            // page is never advanced here, so every later call also requests from offset 0.
            page = 0;
            adapter.clear();
        }
        // When isRefresh is false, items are appended after whatever the adapter already holds.
        adapter.addAll(bean.listData);
    }

    @Override
    public void showSummary(HomePageSummary bean, boolean isRefresh) {

    }

    @Override
    public void showLoadError() {
        // Load errors fall back to the base fragment's network-error display.
        showNetworkError();
    }

    @Override
    public void hideRefreshing() {
        // Called from the presenter's onComplete, so the spinner stops only after a successful
        // load.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
