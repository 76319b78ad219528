/*
 * Runs a book search screen with a text box, a site chooser popup, hot-word tags, a local search
 * history list and a paged result list fed by the injected presenter. A search can start from the
 * keyboard search action, the search button, a tag, a history row, a site change or the start
 * intent, and each one goes through doSearch. doSearch reads the box, asks the presenter for page
 * 1 under the current siteType and records the keyword in history. The presenter answers through
 * showSearchKeywords, showSearchDetail and onSearchError. The shared fields page, keyword and
 * siteType carry the current search into onLoadMore, which asks for the later pages.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVActivity;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.SearchDetail;
import com.valvito.reader.cache.HistoryCache;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerBookComponent;
import com.valvito.reader.ui.adapter.SearchHistoryAdapter;
import com.valvito.reader.ui.contract.SearchContract;
import com.valvito.reader.ui.easyadapter.SearchAdapter;
import com.valvito.reader.ui.presenter.SearchPresenter;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.ToastUtils;
import com.valvito.reader.view.TagFactory;
import com.valvito.reader.view.TagGroup;
import com.oneway.adapter.list.CommonAdapter;
import com.oneway.adapter.list.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class SearchActivity extends BaseRVActivity<SearchDetail.SearchBooks>  implements SearchContract.View2 {

    /**
     * Holds the whole hot-word list from the presenter; refreshHotWords shows at most ten of them
     * at a time.
     */
    private List<String> hotWords = new ArrayList<>(); // 热门搜索词
    private int hotWordStart = 0;

    private List<String> cachedWords = new ArrayList<>();
    private List<String> historyItems = new ArrayList<>(); // 本地存储的搜索记录

    @BindView(R.id.rl_actionbar)
    View rl_actionbar;

    @BindView(R.id.et_search)
    EditText mSearchText;

    @BindView(R.id.iv_clear)
    ImageView mClearText;

    @BindView(R.id.sl_search_site_name)
    TextView sl_search_site_name;

    @BindView(R.id.rootLayout)
    LinearLayout mRootLayout;

    @BindView(R.id.layoutSearchTips)
    RelativeLayout layoutSearchTips;

    @BindView(R.id.tvChangeWords)
    TextView mTvChangeWords;

    @BindView(R.id.tag_group)
    TagGroup mTagGroup;

    @BindView(R.id.layoutHotWord)
    RelativeLayout mLayoutHotWord;

    @BindView(R.id.rlHistory)
    RelativeLayout rlHistory;

    @BindView(R.id.tvClear)
    TextView tvClear;

    /**
     * Looked up by id in initData rather than bound by annotation, so it is null until initData
     * runs.
     */
    ListView historyList;
    AdView adView;


    @Inject
    SearchPresenter presenter;

    private SearchHistoryAdapter historyAdapter;
    private String query;
    //站点选择弹窗
    private ListPopupWindow sitePopup;
    //当前网址
    private String siteType = "zhuishu";

    /**
     * The text last sent by doSearch; onLoadMore reuses it, so editing the box does not change
     * paging until the next search.
     */
    private String keyword;
    private SiteAdapter siteAdapter;

    /**
     * The query travels as the "query" extra; initData reads it back and initListeners searches it
     * straight away.
     */
    public static void start(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class).putExtra("query", query);
        context.startActivity(intent);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        // Fills the injected presenter field, which initListeners uses, so injection has to happen
        // before that.
        DaggerBookComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        // Hides the base class toolbar when there is one.
        if (mCommonToolbar != null) mCommonToolbar.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        query = getIntent().getStringExtra("query");
        // The click listener below searches the entry at the clicked position in historyItems, the
        // same list handed to the adapter.
        historyList = findViewById(R.id.lvSearchHistory);
        historyAdapter = new SearchHistoryAdapter(this, historyItems);

        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchKeyword(historyItems.get(position));
            }
        });
        refreshHistory();
    }

    @Override
    public void initListeners() {
        // Sets up mAdapter and mRecyclerView from the base class, which showSearchDetail and
        // onLoadMore rely on.
        initAdapter(SearchAdapter.class, false, true);
        initSitePopup();

        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String str) {
                searchKeyword(str);
            }
        });
        mTvChangeWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHotWords();
            }
        });

        // The view is attached before loadHotWords, so the hot-word reply has a view to go to.
        presenter.attachView(this, this);
        presenter.loadHotWords();
        mSearchText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // An empty box, whether typed empty or cleared through the clear icon, brings back
                // the hot-word and history state.
                if (editable.length() != 0) {
                    SearchActivity.this.mClearText.setVisibility(View.VISIBLE);
                } else {
                    SearchActivity.this.mClearText.setVisibility(View.GONE);
                    SearchActivity.this.showHotState();
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action returns true, which consumes it and runs the search. All
                // other actions are left to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity.this.doSearch();
                    return true;
                }
                return false;
            }
        });
        mClearText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SearchActivity.this.mSearchText.setText("");
            }
        });
        // A query passed through start() is searched at once; an empty one leaves the hot words.
        searchKeyword(query);
    }


    /**
     * Pairs each name in the search_sites string array with a fixed id chosen by its index, so the
     * order of the array must match the chain of ids below.
     */
    private void initSitePopup() {
        String[] sites = getResources().getStringArray(R.array.search_sites);
        List<SiteItem> siteItems = new ArrayList<>();
        for (int i = 0; i < sites.length; i++) {
            SiteItem item = new SiteItem();
            if (i == 0) {
                item.siteId = "zhuishu";
            } else if (i == 1) {
                item.siteId = "biqqgg";
            } else if (i == 2) {
                item.siteId = "kanxs_siteId_";
            } else if (i == 3) {
                item.siteId = "switchsource1";
            } else if (i == 4) {
                item.siteId = "switchsource2";
            } else if (i == 5) {
                item.siteId = "switchsource3";
            } else if (i == 6) {
                item.siteId = "switchsource4";
            } else if (i == 7) {
                item.siteId = "switchsource16";
            }

            item.siteName = sites[i];
            siteItems.add(item);
        }
        siteAdapter = new SiteAdapter(this, siteItems);
        sitePopup = new ListPopupWindow(getApplicationContext());
        sitePopup.setAdapter(siteAdapter);
        sitePopup.setWidth(ListPopupWindow.MATCH_PARENT);
        sitePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        sitePopup.setAnchorView(rl_actionbar);
        sitePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sitePopup.dismiss();
                SiteItem item = siteAdapter.getItem(position);
                // Picking the site already in use only closes the popup; another site updates the
                // label and siteType and runs the current text again as a new search.
                if (!siteType.equals(item.siteId)) {
                    sl_search_site_name.setText(item.siteName);
                    siteType = item.siteId;
                    doSearch();
                }
            }
        });

    }

    private void doSearch() {
        keyword = mSearchText.getText().toString();

        // Whitespace-only text stops here, so no loading dialog is shown and no request is sent.
        if (keyword.trim().equals("") || keyword.trim().equals(" "))
            return;

        getLoadingDialog().show();

        // getCurrentFocus can return null when no view has focus; the catch logs this and the
        // search goes on.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            LogUtils.verbose("searchAction:" + e.toString());
        }

        // The assignment inside the call resets page to 1, so showSearchDetail treats the reply as
        // a first page and onLoadMore's ++page asks for 2 next.
        presenter.search(keyword, siteType, page = 1);
        // History is saved at once, before results arrive, so searches that find nothing are
        // recorded too.
        addToSearchHistory(keyword);
    }

    /**
     * 显示搜索关键词
     */
    @Override
    public synchronized void showSearchKeywords(List<String> hotWords) {
        // Copies the items into hotWords and shows the first batch.
        showViews(mTvChangeWords);
        this.hotWords.clear();
        this.hotWords.addAll(hotWords);

        hotWordStart = 0;
        refreshHotWords();
    }

    //这里是一个同步方法，用来刷新标签组的内容

    int hotWordCursor = 0;

    /**
     * Fills up to ten slots by walking hotWordCursor around the list modulo its size, so each
     * press of the change button shows the next batch and wraps to the start. With 13 words the
     * first call shows 0 to 9 and leaves the cursor at 10; the next shows 10, 11, 12, 0 to 6. With
     * fewer than ten words the spare slots stay null, and with an empty list all ten do.
     */
    private synchronized void refreshHotWords() {
        String[] thisTime = new String[10];
        for (int i = 0; i < 10 && i < hotWords.size(); i++) {
            thisTime[i] = hotWords.get(hotWordCursor % hotWords.size());
            hotWordCursor++;
        }
        //创建10个标签样式
        List<TagFactory> tagViewList = TagFactory.create(10);

        mTagGroup.setTags(tagViewList, thisTime);
    }

    /**
     * 显示搜索结果
     */
    @Override
    public void showSearchDetail(SearchDetail searchDetail) {
        // With no books, page 1 shows a toast and clears the list unless combinSearch is set,
        // which keeps the earlier results; later pages show a no-more toast. In both cases
        // stopMore ends loading more.
        if (null == searchDetail.books || searchDetail.books.isEmpty()) {
            if (page == 1) {
                ToastUtils.showToast("沒有搜索到相關書籍，請試其他的關鍵字！");
                if (!searchDetail.combinSearch) {
                    mAdapter.clear();
                    mRecyclerView.scrollToPosition(0);
                }
            } else {
                ToastUtils.showToast("沒有更多數據！");
            }

            //停止刷新
            mAdapter.stopMore();

        } else {
            // A first page replaces the list and scrolls to the top, unless combinSearch is set,
            // in which case the books are appended.
            if (page == 1 && !searchDetail.combinSearch) {
                mAdapter.clear();
                mRecyclerView.scrollToPosition(0);
            }
            mAdapter.addAll(searchDetail.books);
            mAdapter.notifyDataSetChanged();
            showResultState();


            // A page with fewer than ten books counts as the last one: seven books calls stopMore,
            // ten leaves loading more on.
            if (searchDetail.books.size() < 10) {
                mAdapter.stopMore();
            }
        }
        // The ad is loaded and the loading dialog dismissed after every reply, whether empty or
        // not.
        adView = findViewById(R.id.adView);
        loadAd(adView);
        getLoadingDialog().dismiss();
    }


    @OnClick(R.id.tv_search_btn)
    public void Search(View view) {
        doSearch();
    }

    @OnClick(R.id.img_back)
    public void BackImg(View view) {
        finish();
    }

    @OnClick(R.id.rl_search_site)
    public void showSitePopup() {
        // Showing is skipped when the popup is already open.
        if (!sitePopup.isShowing())
            sitePopup.show();
    }

    private int page = 1;

    /***
     * 控制加更多
     * **/
    @Override
    public void onLoadMore() {
        // For these three site types loading more stops at once, so only one page is ever shown;
        // any other site bumps page and asks again with the saved keyword and siteType.
        if (siteType.equals("switchsource1") || siteType.equals("zhuishu") || siteType.endsWith("switchsource16"))
            mAdapter.stopMore();
        else
            presenter.search(keyword, siteType, ++page);
    }


    /****网址的实体***/
    public static class SiteItem {
        public String siteName;
        public String siteId;
    }

    /***站点列表的适配器***/
    public class SiteAdapter extends CommonAdapter<SiteItem> {

        public SiteAdapter(Context context, List<SiteItem> datas) {
            super(context, datas, R.layout.item_search_site_list);
        }

        @Override
        public void convert(ViewHolder holder, int position, SiteItem item) {
            bindSite(holder, position, item);
        }


        public void bindSite(ViewHolder holder, final int position, SiteItem item) {
            holder.setText(R.id.tv_search_site_name, item.siteName);
        }

    }

    /**
     * 保存搜索记录
     *
     * @param str 搜索关键词
     */
    private void addToSearchHistory(String str) {
        // Moves the keyword to the front of the cached history, drops any earlier copies, trims
        // the list to 20 and saves it. Searching b with [a, b, c] saved gives [b, a, c]; a new
        // word added to 20 entries gives 21, and the last one is dropped.
        List<String> cacheList;
        //获取已保存的搜索记录
        cacheList = HistoryCache.getInstance().getSearchHistory();
        //没有记录时新建列表，否则将当前关键词移到头部
        if (cacheList == null) {
            // With no saved history a new one-item list is started.
            cacheList = new ArrayList<String>();
            cacheList.add(str);
        } else {
            //遍历判断当前关键词是否已在记录中
            Iterator<String> itr = cacheList.iterator();
            while (itr.hasNext()) {
                //存在则删除，避免重复
                if (TextUtils.equals(str, itr.next())) {
                    itr.remove();
                }
            }
            //当前关键词放在列表头部
            cacheList.add(0, str);
        }

        //最多缓存多少条数据
        int maxSize = 20;
        int curSize = cacheList.size();
        //列表超过20条时，从尾部删除多出的记录
        if (curSize > maxSize) {
            // Removing from the tail downward keeps the lower indices valid while the list
            // shrinks.
            for (int j = curSize - 1; j >= maxSize; j--) {
                cacheList.remove(j);
            }
        }
        //保存搜索记录
        HistoryCache.getInstance().saveSearchHistory(cacheList);

        //更新历史数据
        refreshHistory();
    }

    /**
     * 刷新历史数据
     */
    private void refreshHistory() {
        // Rebuilds the adapter from the cache each time, and enables the clear button only when
        // there is at least one entry.
        List<String> list = HistoryCache.getInstance().getSearchHistory();
        historyAdapter.clear();
        if (list != null && list.size() > 0) {
            tvClear.setEnabled(true);
            historyAdapter.addAll(list);
        } else {
            tvClear.setEnabled(false);
        }
        historyAdapter.notifyDataSetChanged();
    }


    private void searchKeyword(String keyword) {
        // Null or empty keywords are ignored. Setting the text fires afterTextChanged, which shows
        // the clear icon before the search starts.
        if (!TextUtils.isEmpty(keyword)) {
            mSearchText.setText(keyword);
            doSearch();
        }
    }

    /**
     * 显示搜索书籍信息
     */
    private void showResultState() {
        // Hides the hot-word, history and tips sections, shows the results and closes the site
        // popup if it is open.
        hideViews(mTagGroup, mLayoutHotWord, rlHistory, layoutSearchTips);
        hideViews(rlHistory);
        showViews(mRecyclerView);

        if (sitePopup.isShowing())
            sitePopup.dismiss();
    }

    /**
     * 显示搜索的热词、历史记录
     */
    private void showHotState() {
        // The reverse of showResultState: shows the suggestion sections and hides the results.
        showViews(mTagGroup, mLayoutHotWord, rlHistory, layoutSearchTips);
        showViews(rlHistory);
        hideViews(mRecyclerView);

        if (sitePopup.isShowing())
            sitePopup.dismiss();
    }

    @Override
    public void onItemClick(int position) {
        // Chooses the next screen by sourceType. "zhuishu" and any type not matched below open
        // BookDetailActivity; "biqqgg" or the "kanxs_siteId_" prefix open FanwenBookDetailActivity
        // with a RecommendDetail copy; the "switchsource" prefix opens ReadActivity at once.
        SearchDetail.SearchBooks item = mAdapter.getItem(position);
        if ("zhuishu".equals(item.sourceType))
            BookDetailActivity.start(this, item._id);
        else if ("biqqgg".equals(item.sourceType) || item.sourceType.startsWith("kanxs_siteId_")) {
            HomePageBean.RecommendDetail recommendDetail = new HomePageBean.RecommendDetail();
            recommendDetail.bookId = item._id;
            recommendDetail.sourceType = item.sourceType;
            recommendDetail.title = item.title;
            recommendDetail.author = item.author;
            recommendDetail.shortIntro = item.shortIntro;
            recommendDetail.catId = item.catId;
            recommendDetail.cateName = item.cat;
            // A cover that already contains that host is used as it is; any other value is
            // appended to a fixed base path.
            recommendDetail.cover = item.cover!=null && item.cover.contains("zhuishushenqi.com") ? item.cover : "https://quapp.1122dh.com/BookFiles/BookImages/" +item.cover;
            recommendDetail.doneStatus = item.doneStatus;
            FanwenBookDetailActivity.start(mContext, recommendDetail);
        } else if (item.sourceType.startsWith("switchsource")) {
            //直接打开阅读页
            Recommend.RecommendBooks books = new Recommend.RecommendBooks();
            books.title = item.title;
            books._id = item._id;
            books.bookSource = item.sourceType;
            books.cover = item.cover;
            books.path = item.link;
            books.author = item.author;
            books.shortIntro = item.shortIntro;
            books.latelyFollower = item.sourceId;
            // hasCp is set only when doneStatus contains one of the two completion words;
            // otherwise it keeps its default.
            if(item.doneStatus !=null && (item.doneStatus.contains("完结") || item.doneStatus.contains("全本"))){
                books.hasCp = true;
            }
            ReadActivity.start(this, books);
        } else {
            BookDetailActivity.start(this, item._id);
        }

    }

    /**
     * 清除搜索历史
     */
    @OnClick(R.id.tvClear)
    public void clearSearchHistory() {
        // Saving null empties the stored history, so refreshHistory then finds none and disables
        // the clear button.
        HistoryCache.getInstance().saveSearchHistory(null);
        if (sitePopup != null) sitePopup.dismiss();
        refreshHistory();
    }

    @Override
    public void onSearchError() {
        // On a failed first page the toolbar is set up again; the loading dialog is dismissed on
        // any page.
        if (page == 1) initToolbar();
        getLoadingDialog().dismiss();
    }

    @Override
    public void stopRefresh() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips the detach when there is no presenter, and clearing the field drops
        // the reference after detaching.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
