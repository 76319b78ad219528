/*
 * Shows the bookshelf held by BookShelfManager and reloads it into the adapter on every resume and
 * every pull-to-refresh. At the start it asks the presenter for tips and for the source config.
 * Tips come back through showTips, which fills a banner only when there is text. Tapping a book
 * opens the reader for it.
 */
package com.valvito.reader.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.TipsAndWarning;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerMainComponent;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.ui.activity.ReadActivity;
import com.valvito.reader.ui.contract.TipsContract;
import com.valvito.reader.ui.easyadapter.RecommendAdapter;
import com.valvito.reader.ui.presenter.TipsPresenter;

import java.util.List;

/**
 * 书架：列出书架数据库中的书、书的数量和服务器下发的提示；点击书籍开始阅读
 */
public class RecommendFragment extends BaseRVFragment<TipsPresenter, Recommend.RecommendBooks>
        implements TipsContract.View {

    AdView mAdView;
    TextView total_recommend_books;
    TextView recommend_books_tips;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerMainComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        initAdapter(RecommendAdapter.class, true, false);
        // Loads the banner ad into mAdView when the views are built.
        loadAd(mAdView);
    }

    @Override
    public void initData() {
        // Runs from initData, so unlike the shelf these requests are not repeated on resume.
        presenter.fetchTipsAndWarning();
        presenter.fetchSourceConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the shelf in step with books added or removed while another screen
        // was in front.
        showBooks();
    }

    /** The shelf as the database holds it now. */
    private void showBooks() {
        List<Recommend.RecommendBooks> books = BookShelfManager.getInstance().getBooks();
        // Clearing before addAll replaces the rows, so repeated calls never list a book twice.
        adapter.clear();
        adapter.addAll(books);
        // For example, five books fill the count placeholder of recommend_total_books with 5.
        total_recommend_books.setText(getString(R.string.recommend_total_books, books.size()));
        // Ends the refresh spinner whether the call came from a pull or from onResume.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        showBooks();
    }

    @Override
    public void onItemClick(int position) {
        ReadActivity.start(activity, adapter.getItem(position));
    }

    @Override
    public void showTips(TipsAndWarning bean) {
        // Returns early, leaving the banner as it was, when there is no view or no tip text.
        if (recommend_books_tips == null || bean.tipContent == null || bean.tipContent.isEmpty()) {
            return;
        }
        recommend_books_tips.setText(bean.tipContent);
        // A null or malformed tipsColor makes parseColor throw; catching the exception keeps that
        // from skipping the line that shows the banner.
        try {
            recommend_books_tips.setTextColor(Color.parseColor(bean.tipsColor));
        } catch (RuntimeException ignored) {
            // An unreadable colour keeps the default one.
        }
        // The banner is made visible only after its text is set, so it never appears empty.
        recommend_books_tips.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete() {
    }
}
