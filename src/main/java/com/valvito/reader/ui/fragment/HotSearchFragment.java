/*
 * Shows a paged hot-search list of books using FanwenSubCategoryAdapter, fetched through
 * HotSearchPresenter with the same pair of row offset and one-based page number as the category
 * lists. An EventBus subscription, held from initViews until onDestroyView, refreshes the list
 * whenever a SubEvent is posted. Tapping a book opens FanwenBookDetailActivity with a
 * RecommendDetail built from the row.
 */
package com.valvito.reader.ui.fragment;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.support.SubEvent;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.ui.contract.FanwenBooksByCatsContract;
import com.valvito.reader.ui.easyadapter.FanwenSubCategoryAdapter;
import com.valvito.reader.ui.presenter.HotSearchPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotSearchFragment extends BaseRVFragment<HotSearchPresenter, FanwenBooksByCats.FanwenBooksBean> implements FanwenBooksByCatsContract.View {
    private String keyword = "";

    @Override
    public void initViews() {
        // This registration must be matched by the unregister in onDestroyView, or the bus keeps a
        // reference to this fragment and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        initAdapter(FanwenSubCategoryAdapter.class, true, true);
        onRefresh();
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showFanwenBooksByCats(FanwenBooksByCats fanwenBooksByCats, boolean isRefresh) {
        // Unlike the category list, only an explicit refresh clears the rows. Otherwise the batch
        // is appended and page grows by its size, for example 20 and then 40.
        if (isRefresh) {
            page = 0;
            adapter.clear();
        }
        adapter.addAll(fanwenBooksByCats.info);
        page += fanwenBooksByCats.info.size();
    }

    @Override
    public void showError() {
        showNetworkError();
    }

    @Override
    public void hideRefreshing() {
        mRecyclerView.setRefreshing(false);
    }

    int pageIndex = 1;

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {

        FanwenBooksByCats.FanwenBooksBean book = adapter.getItem(position);
        HomePageBean.RecommendDetail detail = new HomePageBean.RecommendDetail();
        detail.bookId = book.bookId;
        detail.sourceType = book.sourceType;
        detail.title = book.title;
        detail.author = book.author;
        detail.shortIntro = book.shortIntro;
        detail.catId = book.catId;
        detail.cateName = book.cateName;
        detail.cover = book.cover;
        detail.doneStatus = book.doneStatus;
        FanwenBookDetailActivity.start(context, detail);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Sends the item offset and the page number together; a refresh starts again from the
        // first page, which replaces the list.
        page = 0;
        pageIndex = 1;
        presenter.fetchHotSearch(page, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // page is not reset here; it still holds the shown row count, so the request after a
        // 20-row refresh sends offset 20 and page 2.
        pageIndex++;
        presenter.fetchHotSearch(page, pageIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }


    /**
     * Runs on the main thread, so onRefresh can touch the list directly; the event's contents are
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void initCategoryList(SubEvent event) {
        onRefresh();
    }
}
