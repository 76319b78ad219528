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

/**
 * Lists books either by category (listType 1) or by ranking (listType 2), loading one page at a
 * time.
 */
public class BiBookListFragment extends BaseRVFragment<BiBookListPresenter, BiBook> implements BiBookListContract.View2 {
    private int listType;
    private String category;
    private String categoryName;
    private String rankType;
    private String rankName;
    private String rankPeriod;

    /**
     * The arguments are kept in fields, not in the Bundle, so they are lost if the system
     * recreates the fragment.
     */
    public static BiBookListFragment newInstance(int type,String cat,String catName) {
        BiBookListFragment fragment = new BiBookListFragment();
        fragment.listType = type;
        fragment.categoryName = catName;
        fragment.category = cat;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a ranking list; rtype, rname and period are passed to the presenter unchanged on
     * every page.
     */
    public static BiBookListFragment newRankInstance(int type,String rtype,String rname,String period) {
        BiBookListFragment fragment = new BiBookListFragment();
        fragment.listType = type;
        fragment.rankType = rtype;
        fragment.rankName = rname;
        fragment.rankPeriod = period;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Resets paging here so the first load always asks for page 1.
        mPage = 1;
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void setupViews() {
        // The two true flags switch on both refresh and load-more for this list.
        this.initAdapter(BiBookListAdapter.class, true, true);
        initAdView(mAdView);
    }

    @Override
    protected void injectDependencies(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRefresh() {
         refreshData();
    }

    @Override
    public void stopRefresh() {
        this.mRecyclerView.setRefreshing(false);
        // Set once the first result comes back so lazyLoad does not fetch again when the fragment
        // becomes visible.
        mIsLoaded =true;
    }

    @BindView(R.id.adView)
   AdView mAdView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        HomePageBean.RecommendDetail data = new HomePageBean.RecommendDetail();
        BiBook book = mAdapter.getItem(position);
        data.bookId=book.Id;
        data.sourceType=book.sourceType;
        data.title = book.Name;
        data.author = book.Author;
        data.shortIntro = book.Desc;
        data.catId = book.CId;
        data.cateName = book.CName;
        String path = "https://quapp.1122dh.com/BookFiles/BookImages/" + book.Img;
        if(book.Img!=null&&book.Img.contains("zhuishushenqi.com")) {
            path = book.Img;
        }
        data.cover = path;
        data.doneStatus = book.BookStatus;
        FanwenBookDetailActivity.start(mContext, data);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Any listType other than 1 or 2 loads nothing.
        if(listType==1) {
            mPresenter.loadCategoryBooks(category,categoryName,mPage);
        }
        else if(listType==2){
            mPresenter.loadRankBooks(rankType,rankName,rankPeriod,mPage);
        }
    }

    @Override
    public void loadNextPage() {
        // The page is increased before the request, so a failed request still leaves the counter
        // advanced.
        ++mPage;
        if(listType==1) {
            mPresenter.loadCategoryBooks(category,categoryName,mPage);
        }
        else if(listType==2){
            mPresenter.loadRankBooks(rankType,rankName,rankPeriod,mPage);
        }
    }

    @Override
    public void showBiBookList(BiBookList data, boolean loadMore) {
        mAdapter.addAll(data.data.BookList);
    }

    @Override
    protected void lazyLoad() {
        if (mIsPrepared && mIsVisible && !mIsLoaded) {
            loadData();
        }
    }
}
