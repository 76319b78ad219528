/*
 * Declares cached calls that RxCache implements through the proxy getInstance builds. Every method
 * takes the loader that fetches the answer, a DynamicKey so one call can hold several answers side
 * by side, one per key value, and an eviction flag; the return type is what gets stored. All calls
 * but getFanHomePage and getFanSummaryMore take EvictDynamicKey, which clears only the given key.
 * Those two take EvictProvider, which when true clears every key of that call.
 */
package com.valvito.reader.cache;

import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.HotWord;
import com.valvito.reader.bean.BiBookDetail;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.BiBookAToc;
import com.valvito.reader.bean.BookAtoc;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.KanxsBookMixAToc;
import com.valvito.reader.bean.BiBookList;
import com.valvito.reader.bean.BiCategory;
import com.valvito.reader.bean.BiHomepage;
import com.valvito.reader.bean.BiRankList;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.bean.FanwenCategoryList;
import com.valvito.reader.bean.HomePageSummary;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.SearchDetail;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.bean.TipsAndWarning;
import com.valvito.reader.crawler.SourceConfigList;
import com.valvito.reader.utils.AppInfo;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.RxCache;

/**
 * Cached API answers: each call returns the answer kept under its key, or loads it through the
 * given Observable and keeps it. An EvictDynamicKey(true) throws the kept answer away first.
 */
public interface ApiManager {

    /**
     * Builds a new proxy on each call, since nothing here keeps one; every proxy persists to the
     * api_cache folder in the app's cache directory.
     */
    static ApiManager getInstance() {
        return new RxCache.Builder()
                .persistence(new File(AppInfo.getContext().getCacheDir(), "api_cache"))
                .using(ApiManager.class);
    }

    /**
     * Parse rules are cached like any other answer; with EvictDynamicKey(false), rules already
     * kept under the key are returned without subscribing to the loader.
     */
    Observable<HttpParseBean> getHttpParseRules(Observable<HttpParseBean> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<AdInterstitialTime> getAdInterstitialTime(Observable<AdInterstitialTime> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<TipsAndWarning> getAppTipsandWarning(Observable<TipsAndWarning> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<SourceConfigList> getSourceConfig(Observable<SourceConfigList> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BiHomepage> getBiHomePage(Observable<BiHomepage> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BiCategory> getBiCategories(Observable<BiCategory> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * Shares BiBookList with getBiRankBookList, but each method is a separate provider with its
     * own entries, so a key stored through one is never found through the other.
     */
    Observable<BiBookList> getBiCategorykBooks(Observable<BiBookList> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BiBookList> getBiRankBookList(Observable<BiBookList> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BiRankList> getBiRankBooks(Observable<BiRankList> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<FanwenCategoryList> getCustomBookCategoryList(Observable<FanwenCategoryList> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * This and the next three HomePageSummary calls each keep a separate store, so the same key
     * value may hold a different page in each.
     */
    Observable<HomePageSummary> getFanBookCategoryList(Observable<HomePageSummary> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<HomePageSummary> getFanDoneStatusList(Observable<HomePageSummary> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<HomePageSummary> getShuangWenList(Observable<HomePageSummary> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<HomePageSummary> getRankCategoryList(Observable<HomePageSummary> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<FanwenBooksByCats> getHotSearch(Observable<FanwenBooksByCats> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * Each of the four List<BookSource> calls keeps its own list per key, so refreshing one
     * source's list leaves the others cached.
     */
    Observable<List<BookSource>> getZhuiBookSource(Observable<List<BookSource>> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<SearchDetail> getBiSearchResultList(Observable<SearchDetail> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<List<BookSource>> getBiSource(Observable<List<BookSource>> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<List<BookSource>> getFanBookSource(Observable<List<BookSource>> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<List<BookSource>> getKanxsBookSource(Observable<List<BookSource>> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BookMixAToc> getBookMixAToc(Observable<BookMixAToc> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * getBookAToc and getBookAtoc differ only in letter case and store different types: BookAtoc
     * here and BiBookAToc in the next call.
     */
    Observable<BookAtoc> getBookAToc(Observable<BookAtoc> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BiBookAToc> getBookAtoc(Observable<BiBookAToc> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<KanxsBookMixAToc> getKanxsBookAtoc(Observable<KanxsBookMixAToc> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * Stores the inner mixToc itself, not the BookMixAToc wrapper that getBookMixAToc stores.
     */
    Observable<BookMixAToc.mixToc> getFanBookMixAToc(Observable<BookMixAToc.mixToc> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BookMixAToc.mixToc> getFanwenBooksourceMixAToc(Observable<BookMixAToc.mixToc> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * With EvictProvider(true), every stored home page is cleared, whatever its key, before the
     * loader runs.
     */
    Observable<HomePageBean> getFanHomePage(Observable<HomePageBean> loader, DynamicKey key, EvictProvider evict);

    /**
     * Uses the same eviction as getFanHomePage: true clears the pages kept under every key.
     */
    Observable<HomePageSummary> getFanSummaryMore(Observable<HomePageSummary> loader, DynamicKey key, EvictProvider evict);

    Observable<RankPageBean> getFanCustomRankList(Observable<RankPageBean> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BooksByCats> getBooksByCats(Observable<BooksByCats> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<HotWord> getHotWord(Observable<HotWord> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<BiBookDetail> getBiBookdetail(Observable<BiBookDetail> loader, DynamicKey key, EvictDynamicKey evict);

    /**
     * Stores a whole FanwenBookDetail per key, the same type that HomePageSummary lists hold.
     */
    Observable<FanwenBookDetail> getFanBookDetailRecommend(Observable<FanwenBookDetail> loader, DynamicKey key, EvictDynamicKey evict);
}
