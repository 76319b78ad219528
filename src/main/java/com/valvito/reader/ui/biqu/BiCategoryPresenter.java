/*
 * Loads the full category list once per request. It wraps the biBookApi call in an RxCache
 * provider under a fixed key, runs it on an io thread and delivers on the main thread, tied to
 * lifecycleProvider. A result goes to showCategory as a refresh, and a failure is logged and sent
 * to showError.
 */
package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BiCategory;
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

public class BiCategoryPresenter extends BasePresenter<BiCategoryContract.View2>
        implements BiCategoryContract.Presenter<BiCategoryContract.View2> {

    @Inject
    public BiCategoryPresenter(DataManager apiService, ApiClient mApiClient, SchedulerProvider schedulerProvider) {
        super(apiService, mApiClient, schedulerProvider);
    }

    public void loadAllCategories() {
        // The key has no parameters, so one cache entry holds the whole category list.
        String cacheKey = CacheKeyUtils.buildKey("bibook-categories");
        Observable<BiCategory> apiObservable = biBookApi.getCategories();
        // EvictDynamicKey(false) keeps any stored entry for the key, so RxCache may answer from it
        // instead of calling the network.
        Observable<BiCategory> cache = ApiManager.getInstance()
                .getBiCategories(
                        apiObservable,
                        new DynamicKey(cacheKey),
                        new EvictDynamicKey(false));

        // The request runs on an io thread and the callbacks run on the main thread, where the
        // view may be updated.
        cache.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The raw observer gives onNext an Object, so it is cast to BiCategory
                        // here.
                        BiCategory bookCategory = (BiCategory) o;
                        onCategory(bookCategory);
                    }

                    @Override
                    public void onComplete() {
                        // stopRefresh runs only on successful completion. An error calls showError
                        // instead.
                        if (view != null) {
                            view.stopRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable o) {
                        // The view field is read at callback time and may be null, in which case
                        // the failure is only logged.
                        LogUtils.errorWithThrowable("getAllCategories:", o);
                        if (view != null) {
                            view.showError();
                        }
                    }

                    // The category list comes whole, not in pages, so isRefresh is always true and
                    // the view replaces what it holds.
                    public void onCategory(BiCategory bookCategory) {
                        if (view != null) {
                            view.showCategory(bookCategory, true);
                        }
                    }
                });
    }
}
