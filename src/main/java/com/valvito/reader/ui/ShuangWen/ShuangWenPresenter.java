/*
 * Loads the category list for one source type and hands it to the attached ShuangWenContract.View.
 * loadCategories builds a cache key from the source type and wraps the network call in
 * ApiManager's cached call. The work runs on the IO scheduler and results arrive on the main
 * thread. Each emitted list goes to showCategories as a refresh, the end of the stream to
 * complete, and a failure to showError.
 */
package com.valvito.reader.ui.ShuangWen;

import io.rx_cache2.DynamicKey;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.FanwenCategoryList;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.rx_cache2.EvictDynamicKey;

import javax.inject.Inject;

public class ShuangWenPresenter extends BasePresenter<ShuangWenContract.View> implements ShuangWenContract.Presenter<ShuangWenContract.View> {

    @Inject
    public ShuangWenPresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    public void loadCategories(final String sourceType) {
        // Keying by source type keeps each source's category list in its own cache entry.
        String cacheKey = CacheKeyUtils.buildKey("fanwen-new-categorylist", sourceType);

        Observable<FanwenCategoryList> apiObservable = fanwenBookApi.getCustomCategoryList(sourceType);

        // The eviction flag is false, so the entry stored under this key is not dropped before the
        // call.
        ApiManager.getInstance()
            .getCustomBookCategoryList(apiObservable,
                new DynamicKey(cacheKey),
                new EvictDynamicKey(false))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
            .subscribe(new DisposableObserver<FanwenCategoryList>() {

                void handleCategories(FanwenCategoryList data) {
                    // view can be null when no view is attached, so each callback checks it before
                    // use.
                    if (view != null) {
                        // Always true, so every emission replaces the displayed list.
                        view.showCategories(data, true);
                    }
                }

                @Override
                public void onNext(FanwenCategoryList result) {
                    handleCategories(result);
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.complete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.showError();
                    }
                }
            });
    }
}
