/*
 * Loads the detail of one book list by id and passes it to the view. The data manager's request is
 * subscribed on the io scheduler and delivered on the Android main thread. It is bound to the
 * lifecycle provider, so it stops with the screen. The view gets showBookListDetail for each
 * emitted item and then complete on success, or showError alone on failure.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BookListDetail;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.BookListContract;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookListDetailPresenter extends BasePresenter<BookListContract.View>
        implements BookListContract.Presenter<BookListContract.View> {
    /**
     * Dependencies arrive by injection and go straight to the base presenter, which supplies the
     * dataManager, view and lifecycleProvider fields used below.
     */
    @Inject
    public BookListDetailPresenter(DataManager dataManager, ApiClient apiClient,
                                   SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    @Override
    public void loadBookListDetail(String bookListId) {
        dataManager.getBookListDetail(bookListId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<BookListDetail>() {

                    @Override
                    public void onNext(BookListDetail value) {
                        handleBookListDetail(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("getBookListDetail:" + e.toString());
                        // The view is checked in every callback because it can be detached while
                        // the request is in flight; a detached view simply receives no call.
                        if (view != null) {
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    private void handleBookListDetail(BookListDetail bookListDetail) {
                        if (view != null) {
                            view.showBookListDetail(bookListDetail);
                        }
                    }
                });
    }
}
