/*
 * Loads paged book lists for the home page, one method per list kind, and hands each result to the
 * attached view. All four methods follow one path. Each builds a cache key from its own prefix and
 * every request argument, then creates the matching API call. Both are passed to ApiManager's
 * cache wrapper with EvictDynamicKey(false); the work runs on io threads and results arrive on the
 * main thread. Every result goes to showHomePage with false as its second argument, whatever page
 * was asked for. Normal completion hides the refresh indicator, and an error shows the error
 * state, each only while a view is attached.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.HomePageSummary;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.HomePageContract;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import javax.inject.Inject;

public class HomeSummaryPresenter extends BasePresenter<HomePageContract.View>
        implements HomePageContract.Presenter<HomePageContract.View> {

    @Inject
    public HomeSummaryPresenter(DataManager dataManager,   ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager,   apiClient, schedulerProvider);
    }


    @Override
    public void fetchFanBookCategories(String type, String major, String value, int page, int size) {
        // The key holds every request argument, so each page of each category is cached on its
        // own.
        String cacheKey = CacheKeyUtils.buildKey("summarymore", type, major, value, page, size);

        Observable<HomePageSummary> bookCertainCategories = fanwenBookApi.getCategoryBooks(type, major, value, page, size);

        // ApiManager receives both the network call and the key. With EvictDynamicKey(false), an
        // entry already stored under this key is not evicted first, so repeating the same category
        // and page may be answered from the cache. Delivery is on the main thread because every
        // callback touches the view.
        ApiManager.getInstance().getFanBookCategoryList(bookCertainCategories,new DynamicKey(cacheKey),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<HomePageSummary>cacheTransformer(mTag))
                .subscribe(new DisposableObserver<HomePageSummary>() {
                    @Override
                    public void onNext(HomePageSummary value) {
                        handleSummary(value);
                    }

                    @Override
                    public void onComplete() {
                        // The view can be detached before the request ends, so every callback
                        // checks view for null first.
                        if (view != null) view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading state is left to showError; hideRefreshing runs
                        // only on normal completion.
                        if (view != null) view.showError();
                    }

                    // This passes false whatever page was requested, unlike the hot-search list,
                    // which passes true for page 0.
                    public void handleSummary(HomePageSummary value) {
                        if (view != null) view.showHomePage(value, false);
                    }
                });
    }

    @Override
    public void fetchDoneStatus(String type, int page, int size) {
        // type is part of the key, so each type's pages are cached apart.
        String cacheKey = CacheKeyUtils.buildKey("donestatus", type, page, size);

        // The chain is the same as in fetchFanBookCategories, and the donestatus prefix keeps
        // these pages apart from other lists that share type, page and size values.
        Observable<HomePageSummary> status = fanwenBookApi.getBooksByDoneStatus(type, page, size);

        ApiManager.getInstance().getFanDoneStatusList(status,new DynamicKey(cacheKey),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<HomePageSummary>cacheTransformer(mTag))
                .subscribe(new DisposableObserver<HomePageSummary>() {
                    @Override
                    public void onNext(HomePageSummary value) {
                        handleSummary(value);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.showError();
                    }

                    public void handleSummary(HomePageSummary value) {
                        if (view != null) view.showHomePage(value, false);
                    }
                });
    }

    @Override
    public void fetchShuangWenList(String type, String level, int page, int size) {
        // level joins type, page and size in the key. So fetchShuangWenList("a", "1", 0, 20) and
        // fetchShuangWenList("a", "2", 0, 20) are stored under different entries, and neither is
        // returned for the other.
        String cacheKey = CacheKeyUtils.buildKey("shuangwenList", type, level, page, size);

        Observable<HomePageSummary> shuang = fanwenBookApi.getBooksByAction(type, level, page, size);

        ApiManager.getInstance().getShuangWenList(shuang,new DynamicKey(cacheKey),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<HomePageSummary>cacheTransformer(mTag))
                .subscribe(new DisposableObserver<HomePageSummary>() {
                    @Override
                    public void onNext(HomePageSummary value) {
                        handleSummary(value);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) view.showError();
                    }

                    public void handleSummary(HomePageSummary value) {
                        if (view != null) view.showHomePage(value, false);
                    }
                });
    }

    @Override
    public void fetchRankCategoryList(String type, String major, String sort, int page, int size) {
        // sort is part of the key. Switching the ranking order for the same type, major and page
        // therefore fetches or caches a separate result instead of reusing the previous order's.
        String cacheKey = CacheKeyUtils.buildKey("rankCategoryList",
                type, major, sort, page, size);

        Observable<HomePageSummary> rank = fanwenBookApi.getRankBooks(type, major, sort, page, size);

        ApiManager.getInstance().getRankCategoryList(rank,new DynamicKey(cacheKey),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<HomePageSummary>cacheTransformer(mTag))
                .subscribe(new DisposableObserver<HomePageSummary>() {
                    @Override
                    public void onNext(HomePageSummary value) {
                        handleSummary(value);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the other fetches, a failure shows the error state and leaves
                        // hideRefreshing uncalled.
                        if (view != null) view.showError();
                    }

                    public void handleSummary(HomePageSummary value) {
                        // If the view was detached before the result arrived, the list is dropped,
                        // not kept for a later attach.
                        if (view != null) view.showHomePage(value, false);
                    }
                });
    }
}
