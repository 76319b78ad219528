package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.BookDetail;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.support.RefreshCollectionIconEvent;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerBookComponent;
import com.valvito.reader.listener.ItemClickListener;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.ui.adapter.RecommendBookAdapter;
import com.valvito.reader.ui.contract.BookDetailContract;
import com.valvito.reader.ui.presenter.BookDetailPresenter;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.utils.TimeUtils;
import com.valvito.reader.utils.ToastUtils;
import com.valvito.reader.view.DrawableCenterButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Detail screen of a novel-API ("zhuishu") book, opened with the book's id: cover, title, author,
 * category, words, last update and introduction, books of the same category below, and the
 * buttons that put the book on the shelf or take it off and open it in the reader. The buttons
 * act once the detail has arrived.
 */
public class BookDetailActivity extends BaseActivity implements BookDetailContract.View2, ItemClickListener<Object> {

    /**
     * The key start() writes and initData() reads.
     */
    public static final String INTENT_BOOK_ID = "bookId";

    @BindView(R.id.ivBookCover)
    ImageView mIvBookCover;
    @BindView(R.id.tvBookListTitle)
    TextView mTvBookTitle;
    @BindView(R.id.tvBookListAuthor)
    TextView mTvAuthor;
    @BindView(R.id.tvCatgory)
    TextView mTvCatgory;
    @BindView(R.id.tvWordCount)
    TextView mTvWordCount;
    @BindView(R.id.tvLatelyUpdate)
    TextView mTvLatelyUpdate;
    @BindView(R.id.tvlongIntro)
    TextView mTvlongIntro;
    @BindView(R.id.btnRead)
    DrawableCenterButton mBtnRead;
    @BindView(R.id.btnJoinCollection)
    DrawableCenterButton mBtnJoinCollection;
    @BindView(R.id.tvRecommendBookList)
    TextView mTvRecommendBookList;
    @BindView(R.id.rvRecommendBoookList)
    RecyclerView mRvRecommendBoookList;

    @Inject
    BookDetailPresenter presenter;

    private String bookId;

    /**
     * The book as the shelf and the reader take it; null until the detail has arrived.
     */
    private Recommend.RecommendBooks recommendBooks;
    /**
     * Set only by setCollectionState; the shelf button reads it to choose add or remove.
     */
    private boolean inCollection = false;

    /**
     * The adapter holds this list; showFanwenBookDetail refills it through the adapter.
     */
    private final List<FanwenBookDetail> recommendList = new ArrayList<>();
    private RecommendBookAdapter adapter;

    public static void start(Context context, String bookId) {
        context.startActivity(new Intent(context, BookDetailActivity.class).putExtra(INTENT_BOOK_ID, bookId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerBookComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initToolbar() {
        mCommonToolbar.setTitle(R.string.book_detail);
    }

    @Override
    public void initData() {
        // Unregistered in onDestroy; a second register on the same object would throw.
        EventBus.getDefault().register(this);
        bookId = getIntent().getStringExtra(INTENT_BOOK_ID);
    }

    @Override
    public void initListeners() {
        // The list sits inside the scrolling page, so it must not scroll on its own.
        mRvRecommendBoookList.setNestedScrollingEnabled(false);
        mRvRecommendBoookList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecommendBookAdapter(mContext, recommendList, this);
        mRvRecommendBoookList.setAdapter(adapter);

        // Both buttons stay off until showBookDetail has built recommendBooks.
        mBtnRead.setEnabled(false);
        mBtnJoinCollection.setEnabled(false);
        // Shows "add" until the real shelf state is known.
        setCollectionState(true);

        // Attached only after the adapter exists, since results may fill it.
        presenter.attachView(this, this);
        presenter.loadBookDetail(bookId);
    }

    @Override
    public void showBookDetail(BookDetail data) {
        // In no-image mode the cover keeps its layout default.
        if (!BookRecordStore.getInstance().isNoImageMode()) {
            Glide.with(mContext).load(data.cover)
                    .apply(new RequestOptions().placeholder(R.drawable.cover_default).error(R.drawable.cover_default))
                    .into(mIvBookCover);
        }
        mTvBookTitle.setText(display(data.title));
        mTvAuthor.setText(String.format(getString(R.string.book_detail_author), display(data.author)));
        mTvCatgory.setText(String.format(getString(R.string.book_detail_category), display(data.cat)));
        // The count goes into the format unconverted; only texts pass through display().
        mTvWordCount.setText(String.format(getString(R.string.book_detail_word_count), data.wordCount));
        mTvLatelyUpdate.setText(display(TimeUtils.parseToRelativeTime(data.updated)));
        mTvlongIntro.setText(display(data.longIntro));

        // Built from the detail for the shelf and the reader; null before this point.
        recommendBooks = new Recommend.RecommendBooks();
        recommendBooks._id = data._id;
        recommendBooks.title = data.title;
        recommendBooks.author = data.author;
        recommendBooks.cover = data.cover;
        recommendBooks.shortIntro = data.longIntro;
        recommendBooks.lastChapter = data.lastChapter;
        recommendBooks.latelyFollower = data.latelyFollower;
        recommendBooks.chaptersCount = data.chaptersCount;
        recommendBooks.updated = data.updated;
        // hasCp is the opposite of isSerial: a finished book has it true.
        recommendBooks.hasCp = !data.isSerial;
        // Marks the book as a zhuishu one; onClickJoinCollection removes by id and this source.
        recommendBooks.bookSource = Recommend.BOOK_SOURCE_ZHUISHU;

        mBtnRead.setEnabled(true);
        mBtnJoinCollection.setEnabled(true);
        updateCollectionState();

        // Without a category id no same-category list is asked for, and the list stays as it was.
        if (!TextUtils.isEmpty(data.catId)) {
            HomePageBean.RecommendDetail category = new HomePageBean.RecommendDetail();
            category.sourceType = Recommend.BOOK_SOURCE_ZHUISHU;
            category.catId = data.catId;
            presenter.loadRecommendDetail(category);
        }
    }

    /**
     * The books of the same category, without this one.
     */
    @Override
    public void showFanwenBookDetail(FanwenBookDetail bean) {
        // Entries with no id are dropped along with this book itself.
        List<FanwenBookDetail> others = new ArrayList<>();
        if (bean.listData != null) {
            for (FanwenBookDetail book : bean.listData) {
                if (book.bookId != null && !book.bookId.equals(bookId)) {
                    others.add(book);
                }
            }
        }
        // Cleared first, so a second result replaces the list instead of adding to it.
        adapter.clear();
        adapter.addAll(others);
        // The header hides when nothing is left to show.
        mTvRecommendBookList.setVisibility(others.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A recommended book opens in its own detail screen.
     */
    @Override
    public void onItemClick(View view, int position, Object item) {
        // The item comes from the adapter by position; the item argument is not used.
        FanwenBookDetail book = adapter.getItem(position);
        // Zhuishu books open another screen of this kind; every other source goes to the Fanwen
        // screen.
        if (Recommend.BOOK_SOURCE_ZHUISHU.equals(book.sourceType)) {
            start(mContext, book.bookId);
        } else {
            HomePageBean.RecommendDetail data = new HomePageBean.RecommendDetail();
            data.bookId = book.bookId;
            data.sourceType = book.sourceType;
            data.title = book.title;
            data.author = book.author;
            data.shortIntro = book.shortIntro;
            data.catId = book.catId;
            data.cateName = book.cateName;
            data.cover = book.cover;
            FanwenBookDetailActivity.start(mContext, data);
        }
    }

    /**
     * Kept from shrinking, since EventBus finds this method by its annotation, not by a call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void RefreshCollectionIcon(RefreshCollectionIconEvent event) {
        updateCollectionState();
    }

    private void updateCollectionState() {
        // Before the detail arrives there is no book to look up, and the look stays as it is.
        if (recommendBooks != null) {
            setCollectionState(!BookShelfManager.getInstance().isInShelf(recommendBooks._id, recommendBooks.author));
        }
    }

    /**
     * true gives the "add" look, false the "remove" look (the book is on the shelf).
     */
    private void setCollectionState(boolean canAdd) {
        Drawable icon = ContextCompat.getDrawable(mContext, canAdd ? R.drawable.book_detail_info_add_img : R.drawable.book_detail_info_del_img);
        // setCompoundDrawables draws nothing without bounds; here they are the drawable's minimum
        // size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mBtnJoinCollection.setText(canAdd ? R.string.book_detail_join_collection : R.string.book_detail_remove_collection);
        mBtnJoinCollection.setBackground(ContextCompat.getDrawable(mContext, canAdd ? R.drawable.shape_common_btn_solid_normal : R.drawable.btn_join_collection_pressed));
        mBtnJoinCollection.setCompoundDrawables(icon, null, null, null);
        // Kept in step with the look, so a click always does what the button shows.
        inCollection = !canAdd;
    }

    @OnClick(R.id.btnJoinCollection)
    public void onClickJoinCollection() {
        // A click before the detail has arrived does nothing.
        if (recommendBooks == null) {
            return;
        }
        if (!inCollection) {
            // Like the other detail screen, the shelf row carries the time it was added.
            recommendBooks.updated = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
            // The shelf row takes the current time in updated, not the book's last update.
            BookShelfManager.getInstance().addToShelf(recommendBooks);
            ToastUtils.showMessage(String.format(getString(R.string.book_detail_has_joined_the_book_shelf), recommendBooks.title));
        } else {
            // Removal goes by id and source, while the look is checked by id and author.
            BookShelfManager.getInstance().removeFromShelf(recommendBooks._id, recommendBooks.bookSource);
            ToastUtils.showMessage(String.format(getString(R.string.book_detail_has_remove_the_book_shelf), recommendBooks.title));
        }
        // Other detail screens still open show the shelf state again; this one included.
        EventBus.getDefault().post(new RefreshCollectionIconEvent());
    }

    @OnClick(R.id.btnRead)
    public void onClickRead() {
        // Nothing opens until the detail has arrived.
        if (recommendBooks != null) {
            ReadActivity.start(this, recommendBooks);
        }
    }

    /**
     * The text in traditional characters unless the user reads simplified; null becomes empty.
     */
    private static String display(String text) {
        if (text == null) {
            return "";
        }
        // Every non-null text passes the converter unless simplified characters are on.
        return AppInfo.isSimpleFontEnabled() ? text : ChineseConverter.convert(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData; the presenter is detached and dropped after.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
