/*
 * Shows the rank lists for one gender in a recycler list, one row per rank list, and acts as the
 * view that receives the results. Loading starts in onLazyLoad once the base class reports the
 * fragment both visible and initialized, and again on pull to refresh. Both routes call
 * presenter.loadCustomRankList with the gender from the arguments. Results arrive through
 * showRankList, and stopRefresh or showError end the loading state.
 */
package com.valvito.reader.ui.biqu;

import android.os.Bundle;
import android.view.View;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.BiRankList;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

import java.util.List;

public class BiRankListFragment extends BaseRVFragment<CustomRankPresenter, BiRankList.BiRankListInner>
        implements BiRankContract.View2 {

    AdView adView;

    /**
     * Stores gender in the arguments bundle, which initViews reads back.
     */
    public static BiRankListFragment newInstance(String gender) {
        BiRankListFragment fragment = new BiRankListFragment();
        Bundle args = new Bundle();
        args.putString("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    public String gender;

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initViews() {
        // The ad view is looked up in the activity and hidden when present, so a layout without it
        // gives null and the hide is skipped.
        adView = (AdView) getActivity().findViewById(R.id.adView);
        gender = getArguments().getString("gender");

        if (adView != null) adView.setVisibility(View.GONE);
        initAdapter(BiRankAdapter.class, true, false);
        // Footers and the adapter's click listener are removed, so taps on a whole row do nothing
        // here.
        adapter.removeAllFooter();
        adapter.setOnItemClickListener(null);
        // Up to 20 off-screen rows stay bound, so scrolling back to them does not rebind. The
        // drawing cache is also turned on at high quality.
        mRecyclerView.getRecyclerView().setItemViewCacheSize(20);
        mRecyclerView.getRecyclerView().setDrawingCacheEnabled(true);
        mRecyclerView.getRecyclerView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Left empty because data loads from onLazyLoad, not when the views are created.
     */
    @Override
    public void initData() {}

    @Override
    protected void injectComponent(AppComponent applicationComponent) {
        DaggerFindComponent.builder()
                .appComponent(applicationComponent)
                .build().inject(this);
    }

    /**
     * The list's own click listener is removed; the grids in each row handle the taps.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showRankList(List<BiRankList.BiRankListInner> ranks, boolean isRefresh) {
        // On a refresh the old rows are cleared first, so the new rank lists replace them;
        // otherwise they are appended.
        if(isRefresh) adapter.clear();
        adapter.addAll(ranks);
    }

    /**
     * Shows the loading state before the request, and stopRefresh or showError clear it later.
     */
    public void loadData() {
        showLoading();
        presenter.loadCustomRankList(gender);
    }

    /**
     * Pull to refresh loads the rank lists again; errors reach showError.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.loadCustomRankList(gender);
    }

    @Override
    public void stopRefresh() {
        // Stops the pull-to-refresh spinner and hides the loading state on a normal end.
        mRecyclerView.setRefreshing(false);
        hideLoading();
    }

    @Override
    protected void onLazyLoad() {
        // Loading waits until both flags are true, so a page the pager builds ahead of time does
        // not request data until it is shown.
        if (visible && initialized) {
            loadData();
        }
    }

    @Override
    public void showError() {
        // Clears the loading state before showing the network error, so the two never show at
        // once.
        hideLoading();
        showNetworkError();
    }
}
