/*
 * Fetches paged book lists for two screens: category listings by sort order, and rank lists by
 * gender, rank category and period. Each method builds a cache key and wraps the request from
 * biBookApi in an RxCache provider from ApiManager. It subscribes on an io thread, delivers on the
 * main thread and ties the subscription to lifecycleProvider. A page reaches the view through
 * showBiBookList with a flag saying whether it starts a new list. A failure reaches showError, and
 * a normal end reaches stopRefresh.
 */
package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BiBookList;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import javax.inject.Inject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

public class BiBookListPresenter extends BasePresenter<BiBookListContract.View2>
        implements BiBookListContract.Presenter<BiBookListContract.View2> {
    @Inject
    public BiBookListPresenter(DataManager apiService, ApiClient mApiClient, SchedulerProvider schedulerProvider) {
        super(apiService, mApiClient, schedulerProvider);
    }

    /**
     * Loads one page of category books in one sort, serving a cached copy when one
     * exists under the same key.
     */
    public void loadCategoryBooks(String category, String sort, int page) {
        // The key includes the page, so every page is cached separately and pages never
        // overwrite each other.
        String cacheKey = CacheKeyUtils.buildKey("bibook-category", category, sort, page);
        Observable<BiBookList> apiObservable = biBookApi.getBookList(category, sort, page);
        // EvictDynamicKey(false) leaves any entry stored under this key in place, so RxCache may
        // answer from it instead of from apiObservable.
        Observable<BiBookList> cache = ApiManager.getInstance()
                .getBiCategorykBooks(
                        apiObservable,
                        new DynamicKey(cacheKey),
                        new EvictDynamicKey(false));

        // The cache and network work runs on an io thread, and results come back on the main
        // thread, where the view can be touched. The lifecycle transformer ties the subscription
        // to lifecycleProvider.
        cache.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        BiBookList books = (BiBookList) o;
                        onBookList(books);
                    }

                    // RxJava ends a stream with either onError or onComplete, never both, so a
                    // failed load shows the error and does not reach stopRefresh. The view field
                    // is read at callback time and may be null, and in that case the result is
                    // dropped.
                    @Override
                    public void onError(Throwable o) {
                        LogUtils.errorWithThrowable("getCategoryBookList:", o);
                        if (view != null) {
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.stopRefresh();
                        }
                    }

                    // Reads page from the enclosing method's parameter, which the inner class
                    // captures when it is created.
                    public void onBookList(BiBookList bookList) {
                        // Page 1 is the first page, which tells the view to replace its
                        // list rather than append to it.
                        boolean fromStart = page == 1;
                        if (view != null) {
                            view.showBiBookList(bookList, fromStart);
                        }
                    }
                });
    }

    /**
     * Loads one page of a rank list. The key holds gender, rank category, period and page,
     * so each rank and page has its own cache entry.
     */
    public void loadRankBooks(String gender, String rankCategory, String period, int page) {
        String cacheKey = CacheKeyUtils.buildKey("bibook-category", gender, rankCategory, period, page);
        Observable<BiBookList> apiObservable = biBookApi.getRankBookList(gender, rankCategory, period, page);
        // Rank lists use their own cache provider, getBiRankBookList, and false again leaves a
        // stored entry in place.
        Observable<BiBookList> cache = ApiManager.getInstance()
                .getBiRankBookList(
                        apiObservable,
                        new DynamicKey(cacheKey),
                        new EvictDynamicKey(false));

        // Same threading and lifecycle binding as the category load, so the callbacks below run on
        // the main thread.
        cache.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        BiBookList books = (BiBookList) o;
                        onBookList(books);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.stopRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable o) {
                        // On failure the rank load gives the same log tag and view reaction as the
                        // category load.
                        LogUtils.errorWithThrowable("getCategoryBookList:", o);
                        if (view != null) {
                            view.showError();
                        }
                    }

                    // Example: a request for page 2 gives fromStart false, so the view appends the
                    // books, while a request for page 1 gives true and the list is replaced.
                    public void onBookList(BiBookList bookList) {
                        // As with category loading, only page 1 clears the list. Any other
                        // page appends to it.
                        boolean fromStart = page == 1;
                        if (view != null) {
                            view.showBiBookList(bookList, fromStart);
                        }
                    }
                });
    }
}
