/*
 * Shows the rank page as a recycler list of RankPageAdapter rows, loaded lazily once the fragment
 * is initialized, visible and not yet loaded. A refresh asks the presenter for the list and marks
 * the page loaded straight away. Results arrive through showRankPage, and a failed load ends in
 * onLoadComplete, which shows the network error state.
 */
package com.valvito.reader.ui.rank;

import android.os.Bundle;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

public class RankPageFragment extends BaseRVFragment<RankPagePresenter, RankPageBean.RankItem> implements
        RankPageContract.RankPageView {

    @BindView(R.id.adView)
    AdView mAdView;

    RankPageBean rankBean = new RankPageBean();
    int page = 1;

    public static RankPageFragment newInstance() {
        RankPageFragment fragment = new RankPageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        initAdapter(RankPageAdapter.class, true, false);
        // The page has no paging, since onLoadMore does nothing, so footers are removed.
        adapter.removeAllFooter();
    }

    /**
     * Taps are taken by the grids inside each row (RankPageAdapter); the row itself does nothing.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    protected void injectComponent(AppComponent component) {
        DaggerFindComponent.builder().appComponent(component).build().inject(this);
    }

    @Override
    public void showRankPage(RankPageBean bean, boolean isClean) {
        // The presenter always passes true, so each load replaces the rows rather than appending
        // them.
        if (isClean) {
            page = 0;
            adapter.clear();
        }
        adapter.addAll(bean.listData);
    }

    public void onRetry(int page) {
    }

    @Override
    public void onLoadComplete() {
        showNetworkError();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadStart() {
        // Stops the refresh spinner and sets loaded so onLazyLoad will not fetch again. It runs
        // right after a refresh request and again when the load completes.
        mRecyclerView.setRefreshing(false);
        loaded = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.loadRankList();
        onLoadStart();
    }

    @Override
    protected void onLazyLoad() {
        if (initialized && visible && !loaded) {
            onRefresh();
        }
    }
}
