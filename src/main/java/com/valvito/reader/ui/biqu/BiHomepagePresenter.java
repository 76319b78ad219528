/*
 * Loads the homepage for one gender. The biBookApi request is wrapped in an RxCache provider under
 * a key built from the gender, run on an io thread and delivered on the main thread, tied to
 * lifecycleProvider. A result goes to showHomepage as a refresh. A normal end stops the refresh
 * indicator, and a failure is logged and sent to showError.
 */
package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BiHomepage;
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

public class BiHomepagePresenter extends BasePresenter<BiHomepageContract.View2>
        implements BiHomepageContract.Presenter<BiHomepageContract.View2> {
    @Inject
    public BiHomepagePresenter(DataManager apiService, ApiClient mApiClient, SchedulerProvider schedulerProvider) {
        super(apiService, mApiClient, schedulerProvider);
    }

    public void loadHomepage(String gender) {
        // The key includes gender, so each gender has its own cache entry and one never overwrites
        // another.
        String cacheKey = CacheKeyUtils.buildKey("bibook-homepage", gender);
        Observable<BiHomepage> apiObservable = biBookApi.getHomepage(gender);
        // EvictDynamicKey(false) keeps any stored entry for the key, so RxCache may return it
        // instead of fetching.
        Observable<BiHomepage> cache = ApiManager.getInstance()
                .getBiHomePage(
                        apiObservable,
                        new DynamicKey(cacheKey),
                        new EvictDynamicKey(false));
        // Work runs on an io thread and the callbacks run on the main thread, where the view may
        // be updated.
        cache.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        BiHomepage homepage = (BiHomepage) o;
                        onHomepage(homepage);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.stopRefresh();
                        }
                    }

                    // RxJava ends a stream with onError or onComplete, never both, so a failed
                    // load reaches showError and not stopRefresh.
                    @Override
                    public void onError(Throwable o) {
                        LogUtils.errorWithThrowable("getCustomRankList:", o);
                        if (view != null) {
                            view.showError();
                        }
                    }

                    // The homepage is one unit, so isRefresh is always true and the view replaces
                    // its content.
                    public void onHomepage(BiHomepage homepage) {
                        if (view != null) {
                            view.showHomepage(homepage, true);
                        }
                    }
                });
    }
}
