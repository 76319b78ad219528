/*
 * Lists the books of one category, chosen by major, minor, gender and type, with pull-to-refresh
 * and paged loading. Both onRefresh and onLoadMore ask CategoryBooksPresenter for a slice, and
 * showBooksByCats either replaces the list or appends to it while keeping the page offset. The
 * fragment listens on EventBus for SubEvent between initViews and onDestroyView. When an event's
 * type matches this fragment's type, it switches to the event's minor and reloads.
 */
package com.valvito.reader.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Keep;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.bean.support.SubEvent;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.activity.BookDetailActivity;
import com.valvito.reader.ui.contract.BooksByCatsContract;
import com.valvito.reader.ui.presenter.CategoryBooksPresenter;
import com.valvito.reader.ui.easyadapter.SubCategoryAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 书籍种类列表
 */
public class SubCategoryFragment extends BaseRVFragment<CategoryBooksPresenter, BooksByCats.BooksBean> implements BooksByCatsContract.View {

    /**
     * Filled in by SubCategoryFragment_ViewBinding from the layout's adView and handed to loadAd
     * in initData.
     */
    @BindView(R.id.adView)
    AdView mAdView;


    /**
     * The empty defaults are replaced in initViews by whatever the arguments bundle holds under
     * the matching key.
     */
    private String major = "";
    private String minor = "";
    private String gender = "";
    private String type = "";

    /**
     * The four values travel in the arguments bundle so that initViews can read them back under
     * the same keys.
     */
    public static SubCategoryFragment newInstance(String major, String minor, String gender, String type) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("major", major);
        args.putString("gender", gender);
        args.putString("minor", minor);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        // Registration here is paired with the unregister in onDestroyView, so SubEvent is
        // delivered only while the view exists.
        EventBus.getDefault().register(this);
        // Relies on arguments having been set, as newInstance does.
        this.major = getArguments().getString("major");
        this.gender = getArguments().getString("gender");
        this.minor = getArguments().getString("minor");
        this.type = getArguments().getString("type");
    }

    @Override
    public void initData() {
        // The adapter must exist before onRefresh, because the presenter's answer lands in
        // showBooksByCats, which writes into it.
        initAdapter(SubCategoryAdapter.class, true, true);

        onRefresh();

        loadAd(mAdView);
    }


    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void showBooksByCats(BooksByCats bookList, boolean isRefresh) {
        // A refresh restarts the paging offset. page counts the books already shown: after two
        // pages of 20 it is 40, and the next onLoadMore asks from 40.
        if (isRefresh) {
            page = 0;
            adapter.clear();
        }
        // An empty response adds nothing and leaves page unchanged, so the next onLoadMore asks
        // for the same offset again.
        adapter.addAll(bookList.books);
        page += bookList.books.size();
    }

    @Override
    public void showError() {
        // Errors from either a refresh or a load-more end in the base class's network error
        // display.
        showNetworkError();
    }

    @Override
    public void hideRefresh() {
        // Stops the pull-to-refresh spinner once the presenter is done.
        mRecyclerView.setRefreshing(false);
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initCategoryList(SubEvent event) {
        // Only the fragment whose type matches the event's type takes its minor, and reloads now;
        // the others keep the minor of the books they show.
        if (type.equals(event.type)) {
            minor = event.minor;
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, so no SubEvent reaches a fragment whose views are
        // being released.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        BooksByCats.BooksBean book = adapter.getItem(position);
        // Opens the detail screen by the book's _id, taken from the adapter row that was tapped.
        BookDetailActivity.start(activity, book._id);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh always asks from offset 0. showBooksByCats then resets page and clears the
        // list.
        presenter.loadCategoryBooks(gender, major, minor, type, 0, pageSize);
    }

    @Override
    public void onLoadMore() {
        // page is the count of books already shown, so after 40 books the request starts at offset
        // 40.
        presenter.loadCategoryBooks(gender, major, minor, type, page, pageSize);
    }
}
