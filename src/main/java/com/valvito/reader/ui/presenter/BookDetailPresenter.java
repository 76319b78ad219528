/*
 * Loads the data for a book detail screen and passes it to BookDetailContract.View2.
 * loadBookDetail fetches the detail through DataManager, and loadRecommendDetail fetches a
 * category's recommendations through the cached ApiManager path. Both run their requests on the io
 * scheduler and deliver results on the main thread, skipping null values and a detached view.
 * Failures in either are only logged, so the view gets no error callback.
 */
package com.valvito.reader.ui.presenter;

import android.text.TextUtils;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BookDetail;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.BookDetailContract;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

public class BookDetailPresenter extends BasePresenter<BookDetailContract.View2> implements BookDetailContract.Presenter<BookDetailContract.View2> {

    @Inject
    public BookDetailPresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    /**
     * bookId is passed unchanged to DataManager, and no cache key is built here, unlike in
     * loadRecommendDetail.
     */
    public void loadBookDetail(String bookId) {
        dataManager.getBookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<BookDetail>() {
                    @Override
                    public void onNext(BookDetail value) {
                        showDetail(value);
                    }

                    // An error is only logged, with no view callback.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void showDetail(BookDetail value) {
                        if (value != null && view != null) {
                            view.showBookDetail(value);
                        }
                    }
                });
    }


    public void loadRecommendDetail(HomePageBean.RecommendDetail recommendDetail) {
        // Nothing is requested when recommendDetail is null or has an empty catId, because catId
        // is part of both the request and the cache key; the key combines the fixed prefix,
        // sourceType and catId, so each source and category pair is cached separately.
        if (recommendDetail != null && !TextUtils.isEmpty(recommendDetail.catId)) {
            String key = CacheKeyUtils.buildKey("bookdetailrecommend", recommendDetail.sourceType, recommendDetail.catId);
            Observable<FanwenBookDetail> observable = fanwenBookApi.getBookDetailRecommend(recommendDetail.sourceType, recommendDetail.catId);
            // The same key as RecommendBookPresenter's for the same request, so the two share
            // its cache entry.
            ApiManager.getInstance().getFanBookDetailRecommend(observable, new DynamicKey(key), new EvictDynamicKey(false))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                    .subscribe(new DisposableObserver<FanwenBookDetail>() {
                        @Override
                        public void onNext(FanwenBookDetail o) {
                            showRecommend(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // As in loadBookDetail, a failure is logged only.
                            LogUtils.error("onError: " + e);
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void showRecommend(FanwenBookDetail value) {
                            // The recommendation object goes to the view whole, as the cache or
                            // the network returned it.
                            if (value != null && view != null) {
                                view.showFanwenBookDetail(value);
                            }
                        }
                    });
        }
    }


}
