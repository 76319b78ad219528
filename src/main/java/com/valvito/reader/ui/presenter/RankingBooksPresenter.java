/*
 * Loads a ranking by id and shows its books through the same view call that category book lists
 * use. Each ranking book is converted into a BooksByCats book, copying the id, cover, title,
 * author, category, intro, follower count and retention ratio. The request runs on the io
 * scheduler, results arrive on the main thread, and the subscription is bound to the lifecycle
 * provider. A response without ranking or book data is reported through showError, but the stream
 * still completes normally.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.bean.Rankings;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.BooksByCatsDisplayContract;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RankingBooksPresenter extends BasePresenter<BooksByCatsDisplayContract.View>
        implements BooksByCatsDisplayContract.Presenter<BooksByCatsDisplayContract.View> {

    @Inject
    public RankingBooksPresenter(DataManager dataManager, ApiClient apiClient,
                                 SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    @Override
    public void loadRankBooks(final String rankingId) {
        dataManager.getRankings(rankingId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<Rankings>() {

                    @Override
                    public void onNext(Rankings value) {
                        handleRankings(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only gets showError; hideRefresh comes from onComplete,
                        // which does not run after an error.
                        LogUtils.error("getCustomRankList:" + e.toString());
                        if (view != null) {
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideRefresh();
                        }
                    }

                    private void handleRankings(Rankings rankings){
                        // Missing ranking or book data is treated as an error, so the view gets
                        // showError here and still gets hideRefresh afterwards.
                        if (rankings != null && rankings.ranking != null && rankings.ranking.books != null) {
                            List<Rankings.RankingBean.BooksBean> books = rankings.ranking.books;
                            // A fresh list is built for every response, so a ranking whose book
                            // list is empty yields an empty BooksByCats.books rather than an
                            // error.
                            BooksByCats data = new BooksByCats();
                            data.books = new ArrayList<>();
                            for (Rankings.RankingBean.BooksBean b : books) {
                                data.books.add(new BooksByCats.BooksBean(b._id, b.cover, b.title, b.author, b.cat, b.shortIntro, b.latelyFollower, b.retentionRatio));
                            }
                            if (view != null) {
                                view.showBooksByCat(data);
                            }
                        } else {
                            LogUtils.error("getCustomRankList: No rank data!!!! rankId: " + rankingId);
                            if (view != null) {
                                view.showError();
                            }
                        }
                    }
                });
    }
}
