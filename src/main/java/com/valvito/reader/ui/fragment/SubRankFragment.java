/*
 * Shows the full book list of one ranking, identified by the id passed to newInstance. Each
 * refresh calls RankingBooksPresenter.loadRankBooks with that id, and showBooksByCat replaces the
 * whole list with the answer. There is no page offset and no onLoadMore override, so the list is
 * only ever as long as one response.
 */
package com.valvito.reader.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.activity.BookDetailActivity;
import com.valvito.reader.ui.contract.BooksByCatsDisplayContract;
import com.valvito.reader.ui.presenter.RankingBooksPresenter;
import com.valvito.reader.ui.easyadapter.SubCategoryAdapter;

/**
 * Description : 书籍列表页面
 */
public class SubRankFragment extends BaseRVFragment<RankingBooksPresenter, BooksByCats.BooksBean> implements BooksByCatsDisplayContract.View {


    /**
     * Bound from the layout's adView by SubRankFragment_ViewBinding, then passed to loadAd.
     */
    @BindView(R.id.adView)
    AdView mAdView;


    private String rankId;

    /**
     * The ranking id is stored under the key "_id", which initViews reads back.
     */
    public static SubRankFragment newInstance(String rankId) {
        SubRankFragment rankFragment = new SubRankFragment();
        Bundle args = new Bundle();
        args.putString("_id", rankId);
        rankFragment.setArguments(args);
        return rankFragment;
    }

    @Override
    public void initViews() {
        this.rankId = getArguments().getString("_id");
    }

    @Override
    public void initData() {
        // Same adapter class as SubCategoryFragment, but with a different last flag, and this
        // class defines no onLoadMore.
        initAdapter(SubCategoryAdapter.class, true, false);
        // The first load starts here, after the adapter exists, because showBooksByCat writes into
        // it.
        onRefresh();
        loadAd(mAdView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showBooksByCat(BooksByCats bookList) {
        // Clearing before adding makes each response replace the list rather than extend it.
        adapter.clear();
        adapter.addAll(bookList.books);
    }

    @Override
    public void showError() {
        showNetworkError();
    }

    @Override
    public void hideRefresh() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position) {
        BooksByCats.BooksBean book = adapter.getItem(position);
        // A tap opens the detail screen for that row's book by its _id.
        BookDetailActivity.start(activity, book._id);
    }

    @Override
    public void onRefresh() {
        // Runs the base refresh handling first, then requests the same ranking again by rankId.
        super.onRefresh();
        presenter.loadRankBooks(rankId);
    }
}
