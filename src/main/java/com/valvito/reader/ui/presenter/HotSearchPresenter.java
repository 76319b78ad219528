/*
 * Fetches one page of the hot-search book list through ApiManager's cache wrapper and shows it in
 * the attached view. The request is sent with pageIndex on an io thread and delivered on the main
 * thread. The view is told to replace its list only when page is 0. Completion hides the refresh
 * indicator, and errors are logged and shown.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.FanwenBooksByCatsContract;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import javax.inject.Inject;

public class HotSearchPresenter extends BasePresenter<FanwenBooksByCatsContract.View>
        implements FanwenBooksByCatsContract.Presenter<FanwenBooksByCatsContract.View> {

    @Inject
    public HotSearchPresenter(DataManager dataManager,   ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager,   apiClient, schedulerProvider);
    }


    /**
     * page is final so that the anonymous observer can read it in handleBooks after the request
     * returns.
     */
    @Override
    public void fetchHotSearch(final int page, int pageIndex) {
        // page, the number of books shown so far, is only in the key; the request itself gets
        // just pageIndex, so the same page index after a different count is cached apart.
        String cacheKey = CacheKeyUtils.buildKey("hotsearch-list-fanwen", page, pageIndex);
        Observable<FanwenBooksByCats> books = fanwenBookApi.getHotSearch(pageIndex);

        // EvictDynamicKey(false) leaves any existing entry for this key in place, so asking again
        // with the same page and pageIndex may be served from the cache.
        ApiManager.getInstance().getHotSearch(books, new DynamicKey(cacheKey), new EvictDynamicKey(false)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<FanwenBooksByCats>cacheTransformer(mTag))
                .subscribe(new DisposableObserver<FanwenBooksByCats>() {
                    @Override
                    public void onNext(FanwenBooksByCats value) {
                        handleBooks(value);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("getHotSearchList:", e);
                        // The error is logged first and then shown only if a view is still
                        // attached; hideRefreshing is not called on this path.
                        if (view != null) view.showError();
                    }

                    // With page 0 the second argument is true; with page 20, or any other value,
                    // it is false.
                    public void handleBooks(FanwenBooksByCats value) {
                        // the first page replaces the list
                        if (view != null) view.showFanwenBooksByCats(value, page == 0);
                    }
                });
    }
}
