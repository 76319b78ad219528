/*
 * Loads app-wide settings from the backend and submits user feedback; no view is touched anywhere
 * here. The feedback upload is delivered on the main thread. The parse-rule and ad-timing fetches
 * go through ApiManager's cache wrapper under fixed dynamic keys, run and deliver on io threads,
 * and store their results in static or application-wide state. Those two fetches collect their
 * subscriptions in one CompositeDisposable, and only the ad-timing fetch removes its own entry, on
 * completion. Failures in every request are logged and otherwise dropped.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.ReaderApplication;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.FeaturePresenter;
import com.valvito.reader.ui.contract.FeatureView;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.Preferences;
import com.valvito.reader.utils.RxTransformers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import javax.inject.Inject;

public class AppConfigPresenter extends BasePresenter<FeatureView>
        implements FeaturePresenter<FeatureView> {

    public static boolean sLoaded;
    /**
     * Shared by the parse-rule and ad-timing fetches, which add their subscriptions in
     * onSubscribe; the feedback upload is not tracked here.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public AppConfigPresenter(DataManager dataManager,   ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager,   apiClient, schedulerProvider);
    }

    @Override
    public void submitData(String title, String description) {

        // The upload runs on an io thread and reports on the main thread. The response is typed
        // Void, so it carries no data to read, and a failure only produces a log line.
        fanwenBookApi.submitFeedback(title,description)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.cacheTransformer(mTag))
                .subscribe(new DisposableObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("onError: "+e);
                    }

                    @Override
                    public void onNext(Void value) {
                        handleResult(value);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(Void value) {

                    }
                });

    }

    @Override
    public void fetchHttpParseRules() {

        Observable<HttpParseBean> httpParseRules = fanwenBookApi.getHttpParseRules();

        // A fixed DynamicKey makes every call share one cache entry. EvictDynamicKey(false) tells
        // RxCache not to evict that entry before reading it.
        ApiManager
                .getInstance()
                .getHttpParseRules(httpParseRules,new DynamicKey("getHttpParseRules"),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<HttpParseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is registered as soon as the chain starts, before any
                        // value arrives.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(HttpParseBean value) {
                        handleBean(value);
                    }

                    public void handleBean(HttpParseBean value) {
                        // A null result leaves the current parse rules as they were. A non-null
                        // one goes to the static update, which runs off the main thread because
                        // the chain observes on io.
                        if (value != null) {
                            HttpParseBean.updateHttpParseBean(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("onError: "+e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void fetchAdInterstitialTime() {

        Observable<AdInterstitialTime> adInterstitialTime = fanwenBookApi.getAdInterstitialTime();

        // This uses the same fixed-key cache pattern as the parse rules, under its own key, and
        // also handles results on an io thread.
        ApiManager
                .getInstance()
                .getAdInterstitialTime(adInterstitialTime,new DynamicKey("getAdInterstitialTime"),new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<AdInterstitialTime>() {
                    // Kept so that onComplete can remove exactly this subscription from the shared
                    // container.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        this.disposable = disposable;
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(AdInterstitialTime value) {
                        handleTime(value);
                    }

                    public void handleTime(AdInterstitialTime value) {
                        if (value != null) {
                            // A negative value is skipped and the earlier stored value stays:
                            // timeInit -1 leaves the old ad_time_init, while 0 or 30 overwrites
                            // it. rewardThreshold below follows the same rule.
                            if (value.timeInit >= 0) {
                                Preferences.getInstance().putInt("ad_time_init", value.timeInit);
                            }

                            if (value.rewardThreshold >= 0) {
                                Preferences.getInstance().putInt("reward_threshold", value.rewardThreshold);
                            }

                            // This runs for any non-null response, even one with negative fields,
                            // so the application-wide object can hold values the preferences
                            // skipped.
                            ReaderApplication.getInstance().setAdInterstitialTime(value);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Only this fetch's subscription leaves the container, so a parse-rule
                        // fetch still running goes on and later fetches can still be added.
                        disposables.remove(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                    }
                });
    }
}
