/*
 * Loads one page of books for a category through a response cache keyed by the whole query. The
 * data manager's network observable goes to the cache manager together with a dynamic key built
 * from every query part. Because of that key, each category, type and page window is cached as its
 * own entry. Results come back on the main thread, bound to the lifecycle, and are shown with a
 * flag that marks the first page. Success ends with hideRefresh.
 */
package com.valvito.reader.ui.presenter;

import io.rx_cache2.EvictDynamicKey;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.BooksByCatsContract;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;

public class CategoryBooksPresenter extends BasePresenter<BooksByCatsContract.View>
        implements BooksByCatsContract.Presenter<BooksByCatsContract.View> {

    @Inject
    public CategoryBooksPresenter(DataManager dataManager, ApiClient apiClient,
                                  SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    @Override
    public void loadCategoryBooks(String gender, String major, String minor, String type,
                                  final int start, final int limit) {
        // start and limit are part of the key, so start 0 with limit 20 and start 20 with limit 20
        // are stored as two separate entries.
        final String cacheKey = CacheKeyUtils.buildKey("category-list", gender, type,
                major, minor, start, limit);

        // The data manager takes type before major and minor, unlike this method's parameter
        // order; the key follows the call's order. EvictDynamicKey(false) leaves an existing entry
        // in place, so a cached page is returned instead of a new request.
        ApiManager.getInstance().getBooksByCats(
                dataManager.getBooksByCats(gender, type, major, minor, start, limit),
                new DynamicKey(cacheKey),
                new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<BooksByCats>() {

                    @Override
                    public void onNext(BooksByCats value) {
                        handleBooksByCats(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the view as showError; the hideRefresh callback is not sent
                        // after an error.
                        LogUtils.errorWithThrowable("getCustomBookCategoryList:", e);
                        if (view != null) {
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideRefresh();
                        }
                    }

                    private void handleBooksByCats(BooksByCats booksByCats) {
                        if (view != null) {
                            // The flag is true only for the page at offset 0; any later offset,
                            // such as start 20, gives false.
                            view.showBooksByCats(booksByCats, start == 0);
                        }
                    }
                });
    }
}
