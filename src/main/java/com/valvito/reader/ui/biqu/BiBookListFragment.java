/*
 * Shows a paged list of books for a category or a ranking, as listType in the arguments decides.
 * initViews reads the arguments set by newInstance or newRankInstance and builds the adapter;
 * onLazyLoad fetches the current page once the fragment is set up and visible, onLoadMore raises
 * page, and onRefresh restarts at page 1. The presenter answers through showBiBookList and
 * stopRefresh, and a tap opens FanwenBookDetailActivity for the book.
 */
package com.valvito.reader.ui.biqu;

import android.os.Bundle;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiBookList;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;

public class BiBookListFragment extends BaseRVFragment<BiBookListPresenter, BiBook> implements BiBookListContract.View2 {
    /**
     * Either BiTabListActivity.TYPE_CATEGORY or TYPE_RANK; any other value makes loadData and
     * onLoadMore send nothing.
     */
    private int listType;
    /**
     * The category fields are set only by newInstance and the rank fields only by newRankInstance,
     * so the other group reads back null.
     */
    private String category;
    private String sort;
    private String gender;
    private String rankCategory;
    private String rankPeriod;

    /**
     * The arguments travel in the Bundle, so a fragment the system recreates reads them back in
     * initViews.
     */
    public static BiBookListFragment newInstance(int type,String category,String sort) {
        BiBookListFragment fragment = new BiBookListFragment();
        Bundle args = new Bundle();
        args.putInt("listType", type);
        args.putString("sort", sort);
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a ranking list; gender, rank category and period go to the presenter unchanged on
     * every page.
     */
    public static BiBookListFragment newRankInstance(int type,String gender,String rankCategory,String period) {
        BiBookListFragment fragment = new BiBookListFragment();
        Bundle args = new Bundle();
        args.putInt("listType", type);
        args.putString("gender", gender);
        args.putString("rankCategory", rankCategory);
        args.putString("rankPeriod", period);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Resets page whenever the layout id is asked for, so the first load after it starts at
        // page 1.
        page = 1;
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initViews() {
        Bundle args = getArguments();
        listType = args.getInt("listType");
        category = args.getString("category");
        sort = args.getString("sort");
        gender = args.getString("gender");
        rankCategory = args.getString("rankCategory");
        rankPeriod = args.getString("rankPeriod");
        this.initAdapter(BiBookListAdapter.class, true, true);
        loadAd(mAdView);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    /**
     * Pull to refresh starts again from page 1, which replaces the list.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reset after super.onRefresh and before loadData, so the request is for page 1 whatever
        // page was reached.
        page = 1;
        loadData();
    }

    @Override
    public void stopRefresh() {
        this.mRecyclerView.setRefreshing(false);
        // Set once the first result comes back so onLazyLoad does not fetch again when the
        // fragment becomes visible.
        loaded = true;
    }

    @Override
    public void showError() {
        showNetworkError();
    }

    @BindView(R.id.adView)
   AdView mAdView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        // The detail screen takes a RecommendDetail, so the tapped book's fields are copied over
        // one by one.
        HomePageBean.RecommendDetail data = new HomePageBean.RecommendDetail();
        BiBook book = adapter.getItem(position);
        data.bookId=book.Id;
        data.sourceType=book.sourceType;
        data.title = book.Name;
        data.author = book.Author;
        data.shortIntro = book.Desc;
        data.catId = book.CId;
        data.cateName = book.CName;
        // A relative Img gets the book image host as prefix; an Img that already holds the other
        // host is used as it is.
        String path = "https://quapp.1122dh.com/BookFiles/BookImages/" + book.Img;
        if(book.Img!=null&&book.Img.contains("zhuishushenqi.com")) {
            path = book.Img;
        }
        data.cover = path;
        data.doneStatus = book.BookStatus;
        FanwenBookDetailActivity.start(context, data);
    }

    public void loadData() {
        if(listType==BiTabListActivity.TYPE_CATEGORY) {
            presenter.loadCategoryBooks(category,sort,page);
        }
        else if(listType==BiTabListActivity.TYPE_RANK){
            presenter.loadRankBooks(gender,rankCategory,rankPeriod,page);
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so after the first page the next call asks for page 2.
        ++page;
        if(listType==BiTabListActivity.TYPE_CATEGORY) {
            presenter.loadCategoryBooks(category,sort,page);
        }
        else if(listType==BiTabListActivity.TYPE_RANK){
            presenter.loadRankBooks(gender,rankCategory,rankPeriod,page);
        }
    }

    @Override
    public void showBiBookList(BiBookList data, boolean isRefresh) {
        // Page 1 replaces the list, so a refresh does not repeat the books already shown.
        if (isRefresh) {
            adapter.clear();
        }
        // The books sit in data.data.BookList; a refresh result replaces them and any later page
        // is appended.
        adapter.addAll(data.data.BookList);
    }

    @Override
    protected void onLazyLoad() {
        // All three flags must hold, so a fragment that is hidden, not yet set up, or already
        // filled fetches nothing.
        if (initialized && visible && !loaded) {
            loadData();
        }
    }
}
