/*
 * Loads one book list by id through the injected presenter and shows its books in a recycler list;
 * tapping a row opens that book's detail screen. The id and title come from intent extras read in
 * initViews, before initData attaches the view and starts the load. The presenter answers through
 * showBookListDetail, which replaces the rows, or through showError, which shows a network tip and
 * the empty view.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.daily.reader.R;
import com.valvito.reader.base.BaseRVActivity;
import com.valvito.reader.bean.BookListDetail;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.contract.BookListContract;
import com.valvito.reader.ui.easyadapter.SubjectBookListDetailBooksAdapter;
import com.valvito.reader.ui.presenter.BookListDetailPresenter;

import javax.inject.Inject;

/**
 * The books of one book list (/book-list/{id}); a tap on a book opens its detail.
 */
public class SubjectBookListDetailActivity extends BaseRVActivity<BookListDetail.BookListBean.BooksBean>
        implements BookListContract.View {

    /**
     * ZhuishuCustomBookListActivity.start fills the same two extras, so renaming these keys
     * affects that launcher too.
     */
    public static final String INTENT_ID = "bookListId";
    public static final String INTENT_TITLE = "title";

    @Inject
    BookListDetailPresenter presenter;

    private String bookListId;

    public static void start(Context context, String bookListId, String title) {
        Intent intent = new Intent(context, SubjectBookListDetailActivity.class);
        intent.putExtra(INTENT_ID, bookListId);
        intent.putExtra(INTENT_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        // Read here because initData passes it on right afterwards; it is null if the extra was
        // missing.
        bookListId = getIntent().getStringExtra(INTENT_ID);
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(getIntent().getStringExtra(INTENT_TITLE));
        }
        // The adapter must exist before initData starts the load whose result fills mAdapter.
        initAdapter(SubjectBookListDetailBooksAdapter.class, false, false);
    }

    @Override
    public void initData() {
        presenter.attachView(this, this);
        presenter.loadBookListDetail(bookListId);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void showBookListDetail(BookListDetail data) {
        // Clearing first means a later response replaces the rows instead of appending to them.
        mAdapter.clear();
        mAdapter.addAll(data.getBookList().getBooks());
    }

    @Override
    public void showError() {
        mRecyclerView.showTip(getString(R.string.no_network_error));
        showEmptyView();
    }

    @Override
    public void complete() {
    }

    @Override
    public void onItemClick(int position) {
        // Each row wraps a book, and the detail screen receives the inner book's id, not an id of
        // the row.
        BookDetailActivity.start(this, mAdapter.getItem(position).getBook().getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
