/*
 * Loads the home page and summary lists through the ApiManager cache, which wraps fanwenBookApi
 * observables. Each cached entry is keyed by CacheKeyUtils. Each load subscribes on the io
 * scheduler, delivers on the main thread and is tied to lifecycleProvider. Results go to the
 * attached view, which may be null by then. loadHomePage can insert an extra rank item before
 * handing the bean on. loadSummaryMore always uses cached data when it is present.
 */
package com.valvito.reader.ui.homepage;

import com.google.gson.Gson;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.HomePageSummary;
import com.valvito.reader.crawler.AssetReader;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;

import javax.inject.Inject;

public class HomePagePresenter extends BasePresenter<HomePageContract.ViewContract>
        implements HomePageContract.PresenterContract<HomePageContract.ViewContract> {


    @Inject
    public HomePagePresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    public void loadHomePage(final int start, int limit, final boolean refreshAll) {
        // The key holds start and limit, so each page window is cached separately.
        final String key = CacheKeyUtils.buildKey("homepage", start, limit);

        // Built but never subscribed, so the bundled asset is not read here.
        Observable.create(new ObservableOnSubscribe<HomePageBean>() {
            @Override
            public void subscribe(ObservableEmitter<HomePageBean> emitter) throws Exception {
                if (AppInfo.useLocalHomePage()) {
                    String homePageString = AssetReader.readAsset(AppInfo.getContext(), "homepage.jason");
                    HomePageBean homePageBean = new Gson().fromJson(homePageString, HomePageBean.class);
                    if (homePageBean != null) {
                        emitter.onNext(homePageBean);
                    }
                }
                emitter.onComplete();
            }
        });

        Observable<HomePageBean> apiObservable = fanwenBookApi.getHomePage();
        // With refreshAll true the cached value for this key is evicted, so the network observable
        // is used.
        ApiManager.getInstance().getFanHomePage(apiObservable, new DynamicKey(key), new EvictProvider(refreshAll))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so items arrive as Object and are cast; the cache
                        // must emit HomePageBean here.
                        handleHomePage((HomePageBean) o);
                    }

                    @Override
                    public void onComplete() {
                        // view is checked before each call because the view may detach while a
                        // request is still running.
                        if (view != null)
                            view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("getCustomRankList:", e);
                        if (view != null)
                            view.showLoadError();
                    }

                    public void handleHomePage(HomePageBean homePageBean) {
                        // A null or empty list skips the patch and goes to the view unchanged.
                        if (homePageBean.listData != null && !homePageBean.listData.isEmpty()) {
                            HomePageBean.RecommendItem recommendItem = homePageBean.listData.get(0);
                            // If the app version code is at most 100105 and the first item is
                            // neither source zhuishu nor a rank item, a zhuishu rank item is
                            // inserted at index 0. For example, a first item from another source
                            // with a non-rank type grows the list by one. A first item that is
                            // already a zhuishu item, or already a rank item, adds nothing.
                            if (AppInfo.getVersionCode() <= 100105) {
                                if (!"zhuishu".equals(recommendItem.sourceType) && recommendItem.recommendType != HomePageBean.RECOMMEND_RANK) {
                                    HomePageBean.RecommendItem sameSource = new HomePageBean.RecommendItem();
                                    sameSource.sourceType = "zhuishu";
                                    sameSource.recommendType = HomePageBean.RECOMMEND_RANK;
                                    homePageBean.listData.add(0, sameSource);
                                }
                            }
                        }
                        if (view != null)
                            view.showHomePage(homePageBean, start == 0);
                    }
                });
    }


    public void loadSummaryMore(final String action, int start, int limit) {
        // The action, start and limit all go into the key, so each action's pages are cached
        // apart.
        final String key = CacheKeyUtils.buildKey("summarymore", action, start, limit);
        Observable<HomePageSummary> apiObservable = fanwenBookApi.getHomeSummary(action, start, limit);

        // EvictProvider(false) never evicts, so a page that is already cached is reused without a
        // network call.
        ApiManager.getInstance().getFanSummaryMore(apiObservable, new DynamicKey(key), new EvictProvider(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSummary((HomePageSummary) o);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null)
                            view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null)
                            view.showLoadError();
                    }

                    public void handleSummary(HomePageSummary homePageSummary) {
                        if (view != null)
                            view.showSummary(homePageSummary, false);
                    }
                });
    }

}
