/*
 * Loads one rank response for a gender and reshapes it into a list of named rank sections for
 * BiRankContract.View2. loadCustomRankList asks ApiManager for the response under a
 * gender-specific cache key. It maps each non-null rank group in the data into a BiRankListInner
 * tagged with the gender, a rank key and a display name. The request runs on the io scheduler, the
 * result reaches the view on the main thread, and every view call is guarded because the view may
 * no longer be attached.
 */
package com.valvito.reader.ui.biqu;

import com.valvito.reader.bean.BiRankList;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

/**
 * 热门、完结、推荐等排行榜出口
 */
public class CustomRankPresenter extends BasePresenter<BiRankContract.View2>
        implements BiRankContract.Presenter<BiRankContract.View2> {

    @Inject
    public CustomRankPresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    /**
     * gender feeds both the cache key and the request, so each gender has its own cached entry; it
     * is also copied into every section built below.
     */
    public void loadCustomRankList(final String gender) {
        String key = CacheKeyUtils.buildKey("bibook-rank", gender);
        Observable<BiRankList> observable = biBookApi.getRankList(gender);
        // EvictDynamicKey(false) leaves any entry stored under this key in place instead of
        // dropping it before the call.
        ApiManager.getInstance().getBiRankBooks(observable,
                new DynamicKey(key), new EvictDynamicKey(false))
                .map(new Function<BiRankList, List<BiRankList.BiRankListInner>>() {
                    @Override
                    public List<BiRankList.BiRankListInner> apply(BiRankList biRankList) {
                        // Sections are appended in a fixed order (hot, over, commend, collect,
                        // vote), and a null group is skipped; for example, only hot and vote
                        // present gives two sections in that order, and all five null gives the
                        // view an empty list.
                        if (biRankList != null && biRankList.data != null) {
                            List<BiRankList.BiRankListInner> customList = new ArrayList<>();
                            if (biRankList.data.hot != null) {
                                // rankKey lets the view tell the groups apart and rankName is the
                                // text to show; list is the group object from the response itself,
                                // assigned and not copied.
                                BiRankList.BiRankListInner temp = new BiRankList.BiRankListInner();
                                temp.gender = gender;
                                temp.rankKey = "hot";
                                temp.rankName = "热门榜单";
                                temp.list = biRankList.data.hot;
                                customList.add(temp);
                            }
                            if (biRankList.data.over != null) {
                                BiRankList.BiRankListInner temp = new BiRankList.BiRankListInner();
                                temp.gender = gender;
                                temp.rankKey = "over";
                                temp.rankName = "完结榜单";
                                temp.list = biRankList.data.over;
                                customList.add(temp);
                            }
                            if (biRankList.data.commend != null) {
                                BiRankList.BiRankListInner temp = new BiRankList.BiRankListInner();
                                temp.gender = gender;
                                temp.rankKey = "commend";
                                temp.rankName = "推荐榜单";
                                temp.list = biRankList.data.commend;
                                customList.add(temp);
                            }
                            if (biRankList.data.collect != null) {
                                BiRankList.BiRankListInner temp = new BiRankList.BiRankListInner();
                                temp.gender = gender;
                                temp.rankKey = "collect";
                                temp.rankName = "收藏榜单";
                                temp.list = biRankList.data.collect;
                                customList.add(temp);
                            }
                            if (biRankList.data.vote != null) {
                                BiRankList.BiRankListInner temp = new BiRankList .BiRankListInner();
                                temp.gender = gender;
                                temp.rankKey = "vote";
                                temp.rankName = "评分榜单";
                                temp.list = biRankList.data.vote;
                                customList.add(temp);
                            }

                            return customList;
                        }
                        // With a null response or null data, map returns null, which RxJava 2
                        // rejects with a NullPointerException, so this case reaches onError and
                        // showError instead of onNext.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BiRankList.BiRankListInner>>() {
                    @Override
                    public void onNext(List<BiRankList.BiRankListInner> value) {
                        onRankListLoaded(value);
                    }

                    @Override
                    public void onComplete() {
                        // stopRefresh is called only on normal completion; the error path calls
                        // showError instead.
                        if (view != null) {
                            view.stopRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("getCustomRankList:", e);
                        if (view != null) {
                            view.showError();
                        }
                    }

                    private void onRankListLoaded(List<BiRankList.BiRankListInner> rankList) {
                        if (view != null) {
                            // Each call passes true as the refresh flag, together with the whole
                            // mapped list.
                            view.showRankList(rankList, true);
                        }
                    }
                });
    }


}
