/*
 * Lets the user pick another source for the book being read. initViews reads the book's id, title,
 * source, author and current chapter title from the launching intent. initData then starts a batch
 * of searches through the injected presenter, and each batch of results is appended to the list as
 * it arrives. completedRequests and requestCount are shared between initData and the two load
 * callbacks, and a small spinner footer stays visible until every search has ended. Tapping a row
 * returns that BookSource as the "source" extra with RESULT_OK and closes the screen.
 */
package com.valvito.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daily.reader.R;
import com.valvito.reader.base.BaseRVActivity;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerBookComponent;
import com.valvito.reader.ui.contract.BookSourceContract;
import com.valvito.reader.ui.easyadapter.BookSourceAdapter;
import com.valvito.reader.ui.presenter.BookSourcePresenter;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import javax.inject.Inject;

public class BookSourceActivity extends BaseRVActivity<BookSource> implements BookSourceContract.View2 {

    /**
     * Filled in by injectComponent and attached in initData before any search starts. onDestroy
     * sets it back to null.
     */
    @Inject
    BookSourcePresenter presenter;
    /**
     * 已加载完成的数量
     */
    private int completedRequests = 0;
    /**
     * Number of searches started in initData; onLoadComplete and onLoadError compare
     * completedRequests against it to tell when every search has finished.
     */
    private int requestCount = 0;
    private String bookId = "";
    private String bookName = "";
    private String bookSource = "";
    private String bookAuthor = "";
    private String bookChapterName = "";
    /**
     * Created in initViews and added as the adapter's footer. The load callbacks hide it once the
     * last search ends.
     */
    private LoadingFooter footer;

    /**
     * Extras are read back in initViews under the same keys, including the lowercase
     * "bookChaptername"; renaming one side breaks the lookup.
     */
    public static void start(Activity activity, Recommend.RecommendBooks book, String currentChapterTitle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BookSourceActivity.class)
                .putExtra("bookId", book._id)
                .putExtra("bookName", book.title)
                .putExtra("bookSource", book.bookSource)
                .putExtra("bookAuthor", book.author)
                .putExtra("bookChaptername", currentChapterTitle), requestCode);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerBookComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void initToolbar() {
        mCommonToolbar.setTitle("选择可用来源");
    }

    @Override
    public void initViews() {
        initAdapter(BookSourceAdapter.class, false, false);
        footer = new LoadingFooter();
        mAdapter.addFooter(footer);
        // getStringExtra returns null for a missing key. The bookSource check in initData compares
        // the literal first, so a null source simply skips that branch.
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        bookSource = getIntent().getStringExtra("bookSource");
        bookAuthor = getIntent().getStringExtra("bookAuthor");
        bookChapterName = getIntent().getStringExtra("bookChaptername");
    }

    @Override
    public void initData() {
        // The view is attached before the searches start, so their results can reach
        // showBookSources and the load callbacks.
        presenter.attachView(this, this);
        presenter.searchBiqqgg(bookName, bookAuthor);
        requestCount++;

        presenter.searchI7wx(bookName, bookAuthor);
        requestCount++;

        presenter.searchZhuishu(bookName, bookAuthor);
        requestCount++;


        // Only these two source values add the extra lookup, which makes requestCount 8 instead of
        // 7.
        if ("zhuishu".equals(bookSource) || "zhuishu_sw_source".equals(bookSource)) {
            presenter.loadZhuishuSource("summary", bookId, bookName, bookAuthor);
            requestCount++;
        }

        presenter.loadBiSource(bookName, bookAuthor, bookChapterName);
        requestCount++;

        presenter.searchAiwu(bookName, bookAuthor);
        requestCount++;

        presenter.searchKanxs(bookName, bookAuthor);
        requestCount++;

        presenter.searchFanSources(bookName, bookAuthor);
        requestCount++;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onItemClick(int position) {
        // The chosen item is put whole into the result intent, and the caller reads it under the
        // "source" key.
        BookSource detail = mAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("source", detail);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showBookSources(List<BookSource> details) {
        // A null or empty batch adds nothing. Completion is still counted separately through
        // onLoadComplete or onLoadError.
        if (details != null && !details.isEmpty()) {
            mAdapter.addAll(details);
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete() {
        // Each search ends here or in onLoadError, found or not. The spinner is hidden and the
        // empty view shown only once every search has ended, e.g. after the 7th of 7.
        completedRequests++;
        if (completedRequests >= requestCount) {
            if (footer != null)
                footer.hideProgress();
            if (mAdapter.getCount() < 1)
                showEmptyView();
        }
    }

    @Override
    public void onLoadError() {
        // A failed search has ended too; when it is the last, the spinner is hidden and an empty
        // list shows its empty view.
        completedRequests++;
        if (completedRequests >= requestCount) {
            // Only the error path also stops the list's refresh indicator.
            mRecyclerView.setRefreshing(false);
            if (footer != null)
                footer.hideProgress();
            if (mAdapter.getCount() < 1)
                showEmptyView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view and drops the reference. The null check keeps a repeated call from
        // failing.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }


    /**
     * Footer row whose view is a small ProgressBar. It keeps the bar so hideProgress can remove it
     * from the layout later.
     */
    class LoadingFooter implements RecyclerArrayAdapter.ItemView {

        private ProgressBar progressBar;

        @Override
        public View onCreateView(ViewGroup parent) {
            // Built with the application context rather than the activity.
            progressBar = new ProgressBar(getApplication(), null, android.R.attr.progressBarStyleSmall);
            return progressBar;
        }

        @Override
        public void onBindView(View headerView) {

        }

        /**
         * Does nothing until onCreateView has created the bar.
         */
        public void hideProgress() {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }
}
