/*
 * Shows the homepage list for one gender. The gender travels in the fragment arguments, is given
 * to a BiHomePageAdapter in initViews and is sent with each homepage request. showHomepage orders
 * the response rows: first categories named "重磅推荐" or with more than three full rows, then the
 * first other category, then a built-in navigation block of four categories, then the rest.
 * Loading starts once the fragment is both visible and initialized, and again on pull to refresh.
 */
package com.valvito.reader.ui.biqu;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.BiHomepage;
import com.valvito.reader.bean.BiNavCategories;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 比趣fragment
 */
public class BiHomepageFragment extends BaseRVFragment<BiHomepagePresenter, BiHomepage.CategoryBase> implements BiHomepageContract.View2 {
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Read from the arguments in initViews and null before that.
     */
    public String gender;

    public static BiHomepageFragment newInstance(String gender) {
        BiHomepageFragment fragment = new BiHomepageFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in initViews.
        bundle.putString("gender", gender);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initViews() {
        gender = getArguments().getString("gender");
        if(mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
        initAdapter(BiHomePageAdapter.class, true, false);
        ((BiHomePageAdapter)adapter).setGender(gender);
        adapter.removeAllFooter();
        adapter.setOnItemClickListener(null);
        // Keeps up to 20 off-screen rows built, so scrolling back to them does not rebind their
        // grids.
        mRecyclerView.getRecyclerView().setItemViewCacheSize(20);
        mRecyclerView.getRecyclerView().setDrawingCacheEnabled(true);
        mRecyclerView.getRecyclerView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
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
    public void showHomepage(BiHomepage data, boolean more) {
        // When more is set, the old rows are cleared before the new ones are added; when it is not
        // set, the rows are appended.
        if(more) {
            adapter.clear();
        }
        // A null response or category list leaves the list as it is, without even the navigation
        // block.
        if(data == null || data.data == null) return;
        int imgDisplayGroup = 0;
        List<BiHomepage.CategoryBooks> bestCommend = null;
        List<BiHomepage.CategoryBooks> hots = null;
        List<BiHomepage.CategoryBooks> theRests = new ArrayList<>();
        // Example: A has 15 books, B has 7, C has 9, and D is "重磅推荐" with 6. A and D go to
        // bestCommend, B becomes the only hots entry and C goes to theRests. Categories with a
        // null book list are dropped.
        for (BiHomepage.CategoryBooks cat : data.data) {
            if(cat.Books != null) {
                int small = cat.Books.size() % 3;
                int single = cat.Books.size() / 3;
                // Every matching category is kept, in the order the server sent them.
                if ("重磅推荐".equals(cat.Category) || (small == 0 && single > 3)) {
                    //重磅推荐，或者整除且超过3排的分类放在最前
                    if(bestCommend == null) {
                        bestCommend = new ArrayList<>();
                    }
                    bestCommend.add(cat);
                } else if (imgDisplayGroup  >= 1) {
                    theRests.add(cat);
                } else {
                    if(hots == null) {
                        hots = new ArrayList<>();
                    }
                    hots.add(cat);
                    imgDisplayGroup++;
                }
            }
        }
        // The navigation block is built here, not taken from the response, and its ids reach
        // BiTabListActivity as category ids.
        List<BiNavCategories> navs = new ArrayList<>();
        BiNavCategories navs1 = new BiNavCategories();
        navs1.Category = "分类导航";
        BiNavCategories.InnerCategory c1 = new BiNavCategories.InnerCategory();
        c1.CategoryName = "玄幻奇幻";
        c1.CategoryId = "1";
        navs1.list.add(c1);
        BiNavCategories.InnerCategory c2 = new BiNavCategories.InnerCategory();
        c2.CategoryName = "武侠仙侠";
        c2.CategoryId = "2";
        navs1.list.add(c2);
        BiNavCategories.InnerCategory c3 = new BiNavCategories.InnerCategory();
        c3.CategoryName = "都市言情";
        c3.CategoryId = "3";
        navs1.list.add(c3);
        BiNavCategories.InnerCategory c4 = new BiNavCategories.InnerCategory();
        c4.CategoryName = "女神频道";
        c4.CategoryId = "7";
        navs1.list.add(c4);
        navs.add(navs1);
        //调整顺序
        if(bestCommend != null) {
            adapter.addAll(bestCommend);
        }
        if(hots != null) {
            adapter.addAll(hots);
        }
        adapter.addAll(navs);
        adapter.addAll(theRests);
    }

    @Override
    public void stopRefresh() {
        // Ends both the pull-to-refresh spinner and the loading view.
        mRecyclerView.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void showError() {
        hideLoading();
        showNetworkError();
    }

    /**
     * Pull to refresh loads the homepage again.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Relies on gender having been read in initViews.
        presenter.loadHomepage(gender);
    }

    public void loadData() {
        showLoading();
        presenter.loadHomepage(gender);
    }

    @Override
    protected void onLazyLoad() {
        // Loads only when both base-class flags are set; otherwise nothing is requested here.
        if (visible && initialized) {
            loadData();
        }
    }
}
