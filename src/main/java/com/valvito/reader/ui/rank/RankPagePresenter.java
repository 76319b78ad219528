/*
 * Loads the rank page for the view. The network observable is wrapped by ApiManager's cache, run
 * on the io scheduler and delivered on the main thread. Each emitted bean replaces the view's
 * rows, while completion and failure map onto the view's onLoadStart and onLoadComplete. Every
 * callback checks that a view is still attached before using it.
 */
package com.valvito.reader.ui.rank;

import io.rx_cache2.DynamicKey;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.rx_cache2.EvictDynamicKey;

import javax.inject.Inject;

public class RankPagePresenter extends BasePresenter<RankPageContract.RankPageView> implements RankPageContract.RankPageBaseView<RankPageContract.RankPageView> {

    @Inject
    public RankPagePresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    /**
     * Fetches the rank page through ApiManager, cached under the "fanwen-ranklist" key.
     * RxTransformers.bindToLifecycle ties the subscription to lifecycleProvider.
     */
    public void loadRankList() {
        String key = CacheKeyUtils.buildKey("fanwen-ranklist");
        Observable<RankPageBean> observable = fanwenBookApi.getRankPage();
        // EvictDynamicKey(false) tells the cache layer not to evict the entry stored under this
        // key.
        ApiManager.getInstance().getFanCustomRankList(observable, new DynamicKey(key), new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<RankPageBean>() {
                    @Override
                    public void onNext(RankPageBean bean) {
                        handleResult(bean);
                    }

                    @Override
                    public void onComplete() {
                        // Completion reuses onLoadStart, which in the fragment stops the refresh
                        // spinner and marks the page loaded.
                        if (view != null) {
                            view.onLoadStart();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and reported through onLoadComplete, which the
                        // fragment turns into its network error view.
                        LogUtils.verboseWithThrowable("getCustomRankList:", e);
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    public void handleResult(RankPageBean bean) {
                        if (view != null) {
                            view.showRankPage(bean, true);
                        }
                    }
                });
    }
}
