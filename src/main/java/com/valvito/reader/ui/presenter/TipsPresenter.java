/*
 * Loads the app's tips-and-warning notice and the source configuration, each as a stored copy
 * followed by a network result. Both methods build the same shape. The network call is composed
 * with cacheTransformer under a fixed key, and cachedObservable reads the stored copy for that
 * key. concat runs the stored copy first and starts the network call only after that copy
 * completes. The combined stream is then wrapped by ApiManager under a DynamicKey with the same
 * key. Tips reach the view on the main thread, while the source configuration is handled on an io
 * thread and touches no view.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.TipsAndWarning;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.crawler.SourceConfigList;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.TipsContract;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import javax.inject.Inject;

public class TipsPresenter extends BasePresenter<TipsContract.View>
        implements TipsContract.Presenter<TipsContract.View> {

    @Inject
    public TipsPresenter(DataManager dataManager,   ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager,   apiClient, schedulerProvider);
    }


    @Override
    public void fetchTipsAndWarning() {
        // The same key is passed to the network call's transformer, to cachedObservable and to the
        // DynamicKey, so all three use this one entry name.
        String key = "getAppTipsandWarning";

        Observable<TipsAndWarning> tipsAndWarning = fanwenBookApi.getTipsAndWarning();
        Observable<TipsAndWarning> tipAndWarnWithCache = tipsAndWarning.compose(RxTransformers.<TipsAndWarning>cacheTransformer(key));
        Observable<TipsAndWarning> fromCache = RxTransformers.cachedObservable(key, TipsAndWarning.class);
        // cached value first, then the network result
        Observable<TipsAndWarning> tipAndWarn = Observable.concat(fromCache, tipAndWarnWithCache);

        // concat waits for fromCache to finish, so an error from it, or a cached source that never
        // completes, keeps the network call from running. When both sources emit, onNext runs
        // twice and showTips may be called twice.
        ApiManager.getInstance().getAppTipsandWarning(tipAndWarn,new DynamicKey(key),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<TipsAndWarning>cacheTransformer(mTag))
                .subscribe(new DisposableObserver<TipsAndWarning>() {
                    @Override
                    public void onNext(TipsAndWarning value) {
                        handleWarning(value);
                    }

                    public void handleWarning(TipsAndWarning warning) {
                        // If the notice is null or the view is detached, that emission's update is
                        // skipped.
                        if (warning != null && view != null) {
                            view.showTips(warning);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view gets no error state for this notice.
                        LogUtils.error("getAppTipsandWarning:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void fetchSourceConfig() {
        String key = "sources_config_key";

        Observable<SourceConfigList> sourceConfig = fanwenBookApi.getSourceConfig();
        Observable<SourceConfigList> sourceWithCache = sourceConfig.compose(RxTransformers.<SourceConfigList>cacheTransformer(key));
        Observable<SourceConfigList> fromCache = RxTransformers.cachedObservable(key, SourceConfigList.class);
        Observable<SourceConfigList> cachedThenFetched = Observable.concat(fromCache, sourceWithCache);

        // Unlike the tips chain, this one observes on io, applies no mTag transformer, and passes
        // its result to no view.
        ApiManager.getInstance().getSourceConfig(cachedThenFetched,new DynamicKey(key),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<SourceConfigList>() {
                    @Override
                    public void onNext(SourceConfigList value) {
                        handleConfig(value);
                    }

                    public void handleConfig(SourceConfigList config) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("getSourceConfig:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
