/*
 * Shows the detail screen for one book, starting from the HomePageBean.RecommendDetail that
 * start() puts in the intent. initData turns that into two working objects: bookDetail, which is
 * drawn on screen, and recommendBooks, which is what the shelf and the reader receive.
 * initListeners reads both, so it depends on initData having run first. It attaches the presenter,
 * asks it for the full detail and (for most sources) a recommended list, and draws the local copy
 * at once; showFanwenDetail and onFanwenBookAction take the results. The shelf button's state
 * lives in inCollection and is re-read from BookShelfManager after each redraw and on every
 * RefreshCollectionIconEvent.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.support.RefreshCollectionIconEvent;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerBookComponent;
import com.valvito.reader.listener.ItemClickListener;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.ui.adapter.RecommendBookAdapter;
import com.valvito.reader.ui.contract.FanwenDetailContract;
import com.valvito.reader.ui.presenter.RecommendBookPresenter;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.utils.TimeUtils;
import com.valvito.reader.utils.ToastUtils;
import com.valvito.reader.view.DrawableCenterButton;
import com.wihaohao.PageGridView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FanwenBookDetailActivity extends BaseActivity implements ItemClickListener<Object>, FanwenDetailContract.View2 {


    /**
     * Extra key whose value initData stores in bookId.
     */
    public static String bookIdExtraKey = "bookId";

    /**
     * Extra key under which start() stores the serialized RecommendDetail and initData reads it
     * back.
     */
    public static String recommendDetailExtraKey = "recommend_detail";

    @BindView(R.id.grid_SameCategoryBooks)
    PageGridView grid_SameCategoryBooks;
    @BindView(R.id.tvSameCategoryBooks)
    TextView tvSameCategoryBooks;
    @BindView(R.id.tvSameCategoryBooks_line)
    View tvSameCategoryBooks_line;

    @BindView(R.id.grid_SameUserBooks)
    PageGridView mGridView;
    @BindView(R.id.tvSameUserBooks)
    TextView tvSameUserBooks;
    @BindView(R.id.tvSameUserBooks_line)
    View tvSameUserBooks_line;

    @BindView(R.id.ivBookCover)
    ImageView mIvBookCover;
    @BindView(R.id.ivBookCover_donestatus)
    ImageView mivBookCover_donestatus;
    @BindView(R.id.tvBookListTitle)
    TextView mTvBookTitle;
    @BindView(R.id.tvlongIntro)
    TextView mTvlongIntro;
    @BindView(R.id.tvBookListAuthor)
    TextView mTvAuthor;
    @BindView(R.id.tvCatgory)
    TextView mTvCatgory;
    @BindView(R.id.tvWordCount)
    TextView mTvWordCount;
    @BindView(R.id.tvLatelyUpdate)
    TextView mTvLatelyUpdate;
    @BindView(R.id.btnRead)
    DrawableCenterButton mBtnRead;
    @BindView(R.id.btnJoinCollection)
    DrawableCenterButton mBtnJoinCollection;

    @BindView(R.id.tvRecommendBookList)
    TextView mTvRecommendBookList;
    @BindView(R.id.rvRecommendBoookList)
    RecyclerView mRvRecommendBoookList;
    @BindView(R.id.rvRecommendProgess)
    ProgressBar rvRecommendProgess;


    /**
     * Supplied by injectComponent, attached in initListeners, and detached and nulled in
     * onDestroy.
     */
    @Inject
    RecommendBookPresenter presenter;

    private String bookId;
    private FanwenBookDetail bookDetail;
    /**
     * Built in initListeners over bookList; onFanwenBookAction clears and refills it, and
     * onItemClick reads items back by position.
     */
    private RecommendBookAdapter adapter;
    private int position = 0;
    private List<FanwenBookDetail> bookList = new ArrayList<>();

    /**
     * True while the intro is at the short line cap; collapseLongIntro flips it together with the
     * max line count.
     */
    private boolean introCollapsed = true;
    /**
     * True while the button offers removal. setCollectionState keeps it in step with the button's
     * look.
     */
    private boolean inCollection = false;

    /**
     * Static, so it holds the value from whichever instance last ran initData. initListeners and
     * onClickRead read it through this field.
     */
    public static HomePageBean.RecommendDetail recommendDetail;
    /**
     * The object handed to BookShelfManager, ReadActivity and share. initData seeds it, and
     * showFanwenDetail overwrites most of its fields.
     */
    private Recommend.RecommendBooks recommendBooks;

    //admob广告
    AdView adView;


    /**
     * NEW_TASK lets a non-activity context start this screen. CLEAR_TOP clears the activities
     * above an instance already in the task, and openBookDetail relies on it when it opens a
     * related book from this same screen.
     */
    public static void start(Context context, HomePageBean.RecommendDetail data) {
        Intent intent = new Intent(context, FanwenBookDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(recommendDetailExtraKey, data);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail_fanwen;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerBookComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        // The base class toolbar can be absent, hence the null check.
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(R.string.book_detail);
        }
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        bookId = getIntent().getStringExtra(bookIdExtraKey);
        // A missing extra leaves recommendDetail null, and the very next field copy then throws a
        // NullPointerException.
        recommendDetail = (HomePageBean.RecommendDetail) getIntent().getSerializableExtra(recommendDetailExtraKey);

        recommendBooks = new Recommend.RecommendBooks();
        recommendBooks.title = recommendDetail.title;
        recommendBooks._id = recommendDetail.bookId;
        recommendBooks.bookSource = recommendDetail.sourceType;
        recommendBooks.path = recommendDetail.chapterUrl;
        recommendBooks.cover = recommendDetail.cover;
        recommendBooks.author = recommendDetail.author;
        recommendBooks.shortIntro = recommendDetail.shortIntro;
        // hasCp is set only when doneStatus is non-null and contains one of the two listed words.
        // Otherwise it keeps its default, and showFanwenDetail shows no completed badge.
        if (recommendDetail.doneStatus != null && (recommendDetail.doneStatus.contains("完结") || recommendDetail.doneStatus.contains("全本"))) {
            recommendBooks.hasCp = true;
        }
        //先用传入的数据构建详情
        this.bookDetail = new FanwenBookDetail();
        // words, lastUpdate, lastChapter and sourceType are not copied here, so the first draw
        // shows them at their defaults until a loaded detail arrives.
        bookDetail.bookId = recommendDetail.bookId;
        bookDetail.title = recommendDetail.title;
        bookDetail.cateName = recommendDetail.cateName;
        bookDetail.chapterUrl = recommendDetail.chapterUrl;
        bookDetail.cover = recommendDetail.cover;
        bookDetail.author = recommendDetail.author;
        bookDetail.shortIntro = recommendDetail.shortIntro;
        bookDetail.doneStatus = recommendDetail.doneStatus;

    }

    @Override
    public void initListeners() {
        // With nested scrolling off, the list does not scroll on its own and moves with the page
        // instead.
        mRvRecommendBoookList.setHasFixedSize(true);
        mRvRecommendBoookList.setNestedScrollingEnabled(false);
        mRvRecommendBoookList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecommendBookAdapter(mContext, bookList, this);
        mRvRecommendBoookList.setAdapter(adapter);
        // The view is attached before the load calls so the presenter has a target for its
        // callbacks.
        presenter.attachView(this, this);
        presenter.loadBookDetail(recommendDetail);

        // A sourceType with this prefix skips the recommended-list request. The spinner is hidden
        // straight away because no callback would hide it. A null sourceType throws here.
        if (!recommendDetail.sourceType.startsWith("kanxs_siteId_")) {
            presenter.loadRecommendBooks(recommendDetail);
        } else {
            rvRecommendProgess.setVisibility(View.GONE);
        }

        adView = findViewById(R.id.adView);
        loadAd(adView);

        // Draws the intent data right away. Any detail later delivered through showFanwenDetail
        // redraws the same views over it.
        showFanwenDetail(bookDetail);
    }

    @Override
    public void showFanwenDetail(final FanwenBookDetail detail) {
        //书籍封面
        Glide.with(mContext)
                .load(detail.cover)
                .into(mIvBookCover);

        // isFromSD takes priority over hasCp. When neither is set, the badge keeps whatever image
        // it already had.
        if (recommendBooks.isFromSD) {
            mivBookCover_donestatus.setImageResource(R.drawable.ft_read_book_status_wanben_cached);
        } else if (recommendBooks.hasCp) {
            mivBookCover_donestatus.setImageResource(R.drawable.ft_read_book_status_wanben);
        }
        //书籍信息
        String title = detail.title;
        String author = detail.author;
        String cateName = detail.cateName;
        String lastUpdate = TimeUtils.parseToRelativeTime(detail.lastUpdate);
        String longIntro = detail.shortIntro;

        //简繁
        if (!AppInfo.isSimpleFontEnabled()) {
            if (title != null) {
                title = ChineseConverter.convert(title);
            }
            if (author != null) {
                author = ChineseConverter.convert(author);
            }
            if (cateName != null) {
                cateName = ChineseConverter.convert(cateName);
            }
            lastUpdate = ChineseConverter.convert(lastUpdate);
            if (longIntro != null) {
                longIntro = ChineseConverter.convert(longIntro);
            }
        }

        mTvBookTitle.setText(title);
        mTvAuthor.setText(String.format(getString(R.string.book_detail_author), author));
        mTvCatgory.setText(String.format(getString(R.string.book_detail_category), cateName));
        mTvWordCount.setText(detail.words);
        mTvLatelyUpdate.setText(lastUpdate);
        mTvlongIntro.setText(longIntro);

        // title, author and lastChapter are overwritten even when null. sourceType and chapterUrl
        // are replaced only when present, so the intent's values survive a detail that lacks them.
        recommendBooks.title = detail.title;
        recommendBooks._id = detail.bookId;
        if (!TextUtils.isEmpty(detail.sourceType)) {
            recommendBooks.bookSource = detail.sourceType;
        }
        if (detail.chapterUrl != null) {
            recommendBooks.path = detail.chapterUrl;
        }
        recommendBooks.lastChapter = detail.lastChapter;
        recommendBooks.updated = detail.lastUpdate;
        recommendBooks.author = detail.author;

        //更新收藏状态
        updateCollectionState();

        // The two related-book grids appear only for this one source and only for non-empty lists.
        // For other sources they keep their layout visibility.
        if ("biqqgg".equals(recommendBooks.bookSource)) {
            if (detail.SameUserBooks != null && !detail.SameUserBooks.isEmpty()) {
                showSameUserBooks(detail);
            }
            if (detail.SameCategoryBooks != null && !detail.SameCategoryBooks.isEmpty()) {
                showSameCategoryBooks(detail);
            }
        }
    }

    /**
     * The click listener captures detail, so position indexes the same list that was handed to
     * setData.
     */
    private void showSameUserBooks(final FanwenBookDetail detail) {
        mGridView.setVisibility(View.VISIBLE);
        tvSameUserBooks.setVisibility(View.VISIBLE);
        tvSameUserBooks_line.setVisibility(View.VISIBLE);

        mGridView.setData(detail.SameUserBooks);
        mGridView.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FanwenBookDetailActivity.this.openBookDetail(detail.SameUserBooks.get(position));
            }
        });

        // Hides the spinner here too, because this source may fill the screen through the grids
        // rather than onFanwenBookAction.
        rvRecommendProgess.setVisibility(View.GONE);
    }

    private void showSameCategoryBooks(final FanwenBookDetail detail) {
        tvSameCategoryBooks.setVisibility(View.VISIBLE);
        grid_SameCategoryBooks.setVisibility(View.VISIBLE);
        tvSameCategoryBooks_line.setVisibility(View.VISIBLE);

        grid_SameCategoryBooks.setData(detail.SameCategoryBooks);
        grid_SameCategoryBooks.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FanwenBookDetailActivity.this.openBookDetail(detail.SameCategoryBooks.get(position));
            }
        });

        rvRecommendProgess.setVisibility(View.GONE);
    }

    /**
     * An empty or null listData leaves the adapter's current items in place, but the spinner is
     * hidden in every case.
     */
    @Override
    public void onFanwenBookAction(FanwenBookDetail detail) {
        if (detail.listData != null && !detail.listData.isEmpty()) {
            mTvRecommendBookList.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addAll(detail.listData);
        }

        rvRecommendProgess.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        ToastUtils.showToast(R.string.no_network_error);
    }

    @Override
    public void complete() {

    }

    /**
     * isInShelf true means the button must offer removal, so canAdd is false.
     */
    private void updateCollectionState() {
        if (BookShelfManager.getInstance().isInShelf(this.recommendBooks._id, recommendBooks.author)) {
            setCollectionState(false);
        } else {
            setCollectionState(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void RefreshCollectionIcon(RefreshCollectionIconEvent event) {
        updateCollectionState();
    }

    /**
     * Looks the book up in the adapter by position; the item argument is not used.
     */
    @Override
    public void onItemClick(View view, int position, Object item) {
        this.openBookDetail(adapter.getItem(position));
    }


    /**
     * doneStatus is not copied, so the next screen never sets hasCp from it. A book that names no
     * source is opened on the source of the book shown.
     */
    private void openBookDetail(FanwenBookDetail detail) {
        HomePageBean.RecommendDetail data = new HomePageBean.RecommendDetail();
        data.bookId = detail.bookId;
        data.sourceType = TextUtils.isEmpty(detail.sourceType) ? recommendBooks.bookSource : detail.sourceType;
        data.title = detail.title;
        data.author = detail.author;
        data.shortIntro = detail.shortIntro;
        data.chapterUrl = detail.chapterUrl;
        data.catId = detail.catId;
        data.cateName = detail.cateName;
        data.cover = detail.cover;

        // The new RecommendDetail replaces the static recommendDetail when the next instance runs
        // initData.
        FanwenBookDetailActivity.start(mContext, data);
    }


    /**
     * inCollection is changed only by setCollectionState. Removal keys on id and source, while
     * isInShelf checks id and author.
     */
    @OnClick(R.id.btnJoinCollection)
    public void onClickJoinCollection() {
        if (!inCollection) {
            if (recommendBooks != null) {
                // The shelf timestamp becomes the moment of adding, replacing the lastUpdate value
                // that showFanwenDetail copied in.
                recommendBooks.updated = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                BookShelfManager.getInstance().addToShelf(recommendBooks);
                ToastUtils.showMessage(String.format(getString(R.string.book_detail_has_joined_the_book_shelf), recommendBooks.title));
                setCollectionState(false);
            }
        } else {
            BookShelfManager.getInstance().removeFromShelf(recommendBooks._id, recommendBooks.bookSource);
            ToastUtils.showMessage(String.format(getString(R.string.book_detail_has_remove_the_book_shelf), recommendBooks.title));
            // The button flips locally without re-reading the shelf. updateCollectionState
            // corrects it on the next redraw or refresh event.
            setCollectionState(true);
        }
    }

    /**
     * setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to the
     * drawable's minimum size first.
     */
    private void setCollectionState(boolean canAdd) {
        if (canAdd) {
            mBtnJoinCollection.setText(R.string.book_detail_join_collection);
            Drawable drawableAdd = ContextCompat.getDrawable(getApplicationContext(), R.drawable.book_detail_info_add_img);
            drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
            mBtnJoinCollection.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.shape_common_btn_solid_normal));
            mBtnJoinCollection.setCompoundDrawables(drawableAdd, null, null, null);
            mBtnJoinCollection.postInvalidate();
            inCollection = false;
        } else {
            mBtnJoinCollection.setText(R.string.book_detail_remove_collection);
            Drawable drawableDel = ContextCompat.getDrawable(getApplicationContext(), R.drawable.book_detail_info_del_img);
            drawableDel.setBounds(0, 0, drawableDel.getMinimumWidth(), drawableDel.getMinimumHeight());
            mBtnJoinCollection.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_join_collection_pressed));
            mBtnJoinCollection.setCompoundDrawables(drawableDel, null, null, null);
            mBtnJoinCollection.postInvalidate();
            inCollection = true;
        }
    }

    @OnClick(R.id.btnRead)
    public void onClickRead() {
        if (recommendBooks == null) {
            return;
        }
        // Before opening the reader, the source is reset to the intent's value when it has one,
        // replacing any sourceType the loaded detail supplied.
        if (recommendDetail != null && !TextUtils.isEmpty(recommendDetail.sourceType)) {
            recommendBooks.bookSource = recommendDetail.sourceType;
        }
        ReadActivity.start(this, recommendBooks);
    }

    @OnClick(R.id.tvlongIntro)
    public void collapseLongIntro() {
        // Toggles between a 20-line and a 4-line cap on the intro.
        if (introCollapsed) {
            mTvlongIntro.setMaxLines(20);
            introCollapsed = false;
        } else {
            mTvlongIntro.setMaxLines(4);
            introCollapsed = true;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_detail, menu);
        return true;
    }

    /**
     * Offers the book's title to the apps that send text.
     */
    private void share(String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.book_detail_share_text, title));
        startActivity(Intent.createChooser(intent, getString(R.string.book_detail_share)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            if (recommendBooks != null) {
                share(recommendBooks.title);
            }
        }
        // Share is handled and the super result is still returned, so the base class also sees
        // every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed and cleared before the base teardown. EventBus registration from
        // initData is undone after it, and the presenter is detached last.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

    }
}
