/*
 * Loads a recommended book's detail and related recommendations for FanwenDetailContract.View2,
 * choosing the data source by sourceType. loadBookDetail has three paths: a cached biBookApi
 * request converted into a FanwenBookDetail together with its same-author and same-category lists,
 * a direct kanxs request converted the same way, and a direct fanwenBookApi request that already
 * yields a FanwenBookDetail. All three deliver through showFanwenDetail or showError on the main
 * thread. loadRecommendBooks fetches category recommendations through the cache and passes them to
 * onFanwenBookAction.
 */
package com.valvito.reader.ui.presenter;

import android.text.TextUtils;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiBookDetail;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.KanxsBookDetail;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.FanwenDetailContract;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

public class RecommendBookPresenter extends BasePresenter<FanwenDetailContract.View2> implements FanwenDetailContract.Presenter<FanwenDetailContract.View2> {

    @Inject
    public RecommendBookPresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    /**
     * recommendDetail must not be null, since the cache key is built from it first. sourceType
     * must also be non-null unless it matches "biqqgg", because the second test calls startsWith
     * on it.
     */
    public void loadBookDetail(HomePageBean.RecommendDetail recommendDetail) {
        // The key combines sourceType, bookId and a fixed suffix, but only the biqqgg path passes
        // it to the cache; the other paths send their requests without caching.
        String key = CacheKeyUtils.buildKey(recommendDetail.sourceType, recommendDetail.bookId, "chapters");
        if("biqqgg".equals(recommendDetail.sourceType)) {
            Observable<BiBookDetail> observable = biBookApi.getBookDetail(recommendDetail.bookId);
            // EvictDynamicKey(false) keeps any entry already stored under this key rather than
            // dropping it first.
            ApiManager.getInstance().getBiBookdetail(observable, new DynamicKey(key), new EvictDynamicKey(false))
                    .map(new Function<BiBookDetail, FanwenBookDetail>() {
                        @Override
                        public FanwenBookDetail apply(BiBookDetail biBookDetail) throws Exception {
                            if(biBookDetail != null) {
                                FanwenBookDetail bookDetail = new FanwenBookDetail();
                                // A response with null data still yields an empty FanwenBookDetail
                                // rather than null, so it reaches onNext and is shown, not sent to
                                // onError.
                                BiBookDetail.BiBookDetailInner inner = biBookDetail.data;
                                if(inner != null) {
                                    BiBookDetail.convertBiBook(bookDetail, inner);
                                }

                                // Each related BiBook is converted into its own FanwenBookDetail
                                // with the same convertBiBook used for the main book, keeping
                                // order; for example, three same-author books give a three-element
                                // SameUserBooks. A null source list leaves the target field as the
                                // new FanwenBookDetail had it.
                                if(inner != null && inner.SameUserBooks != null) {
                                    bookDetail.SameUserBooks = new ArrayList<>();
                                    for (BiBook biBook : inner.SameUserBooks) {
                                        FanwenBookDetail tempBookDetail = new FanwenBookDetail();
                                        BiBookDetail.convertBiBook(tempBookDetail, biBook);
                                        bookDetail.SameUserBooks.add(tempBookDetail);
                                    }
                                }
                                if(inner != null && inner.SameCategoryBooks != null) {
                                    bookDetail.SameCategoryBooks = new ArrayList<>();
                                    for (BiBook biBook : inner.SameCategoryBooks) {
                                        FanwenBookDetail tempBookDetail = new FanwenBookDetail();
                                        BiBookDetail.convertBiBook(tempBookDetail, biBook);
                                        bookDetail.SameCategoryBooks.add(tempBookDetail);
                                    }
                                }
                                return bookDetail;
                            }
                            // Returning null from map is an error in RxJava 2, so a null response
                            // reaches onError, which logs it and shows the error.
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                    .subscribe(new DisposableObserver<FanwenBookDetail>() {
                        @Override
                        public void onNext(FanwenBookDetail bookDetail) {
                            handleDetail(bookDetail);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error("onError: " + e);
                            if (view != null) view.showError();
                        }

                        @Override
                        public void onComplete() {
                        }

                        // A null detail or a detached view drops the result without any view call.
                        private void handleDetail(FanwenBookDetail bookDetail) {
                            if (bookDetail != null && view != null) {
                                view.showFanwenDetail(bookDetail);
                            }
                        }
                    });
        } else if(recommendDetail.sourceType.startsWith("kanxs_siteId_")) {
            Observable<KanxsBookDetail> observable = fanwenBookApi.getKanxsBookDetail(recommendDetail.bookId);
            observable.map(new Function<KanxsBookDetail, FanwenBookDetail>() {
                @Override
                public FanwenBookDetail apply(KanxsBookDetail kanxsBookDetail) throws Exception {
                    if(kanxsBookDetail != null) {
                        FanwenBookDetail bookDetail = new FanwenBookDetail();
                        KanxsBookDetail.convertKanxsBook(bookDetail, kanxsBookDetail);
                        return bookDetail;
                    }
                    // As in the biqqgg path, a null response makes map return null, which ends in
                    // onError.
                    return null;
                }
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                    .subscribe(new DisposableObserver<FanwenBookDetail>() {
                        @Override
                        public void onNext(FanwenBookDetail bookDetail) {
                            handleDetail(bookDetail);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error("onError: " + e);
                            // Each detail path shows the error on failure, unlike
                            // loadRecommendBooks, which only logs it.
                            if (view != null) view.showError();
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void handleDetail(FanwenBookDetail bookDetail) {
                            if (bookDetail != null && view != null) {
                                view.showFanwenDetail(bookDetail);
                            }
                        }
                    });
        } else {
            // All remaining source types send both bookId and sourceType, and the response is
            // shown as it arrives, with no conversion and no cache.
            Observable<FanwenBookDetail> observable = fanwenBookApi.getBookDetail(recommendDetail.bookId, recommendDetail.sourceType);
            observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                    .subscribe(new DisposableObserver<FanwenBookDetail>() {
                        @Override
                        public void onNext(FanwenBookDetail bookDetail) {
                            handleDetail(bookDetail);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error("onError: " + e);
                            if (view != null) view.showError();
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void handleDetail(FanwenBookDetail bookDetail) {
                            if (bookDetail != null && view != null) {
                                view.showFanwenDetail(bookDetail);
                            }
                        }
                    });
        }
    }

    /**
     * Recommendations are skipped for biqqgg books and when catId is empty; a null recommendDetail
     * is also a no-op here, unlike in loadBookDetail.
     */
    public void loadRecommendBooks(HomePageBean.RecommendDetail recommendDetail) {
        if(recommendDetail != null && !"biqqgg".equals(recommendDetail.sourceType)) {
            if(!TextUtils.isEmpty(recommendDetail.catId)) {
                String key = CacheKeyUtils.buildKey("bookdetailrecommend", recommendDetail.sourceType, recommendDetail.catId);
                Observable<FanwenBookDetail> observable = fanwenBookApi.getBookDetailRecommend(recommendDetail.sourceType, recommendDetail.catId);
                // Uses the key built from buildKey, as BookDetailPresenter.loadRecommendDetail
                // does, so the same category is cached under one key.
                ApiManager.getInstance().getFanBookDetailRecommend(observable, new DynamicKey(key), new EvictDynamicKey(false))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                        .subscribe(new DisposableObserver<FanwenBookDetail>() {
                            @Override
                            public void onNext(FanwenBookDetail bookDetail) {
                                handleDetail(bookDetail);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure is only logged; the view receives nothing.
                                LogUtils.error("onError: " + e);
                            }

                            @Override
                            public void onComplete() {
                            }

                            private void handleDetail(FanwenBookDetail bookDetail) {
                                if (bookDetail != null && view != null) {
                                    // Results go to onFanwenBookAction, a separate callback from
                                    // the showFanwenDetail used for the book's own detail.
                                    view.onFanwenBookAction(bookDetail);
                                }
                            }
                        });
            }
        }
    }

}
