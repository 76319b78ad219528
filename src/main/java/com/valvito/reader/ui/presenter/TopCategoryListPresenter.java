/*
 * Loads the category list from DataManager and hands it to the attached view. The request runs on
 * the io threads and its answer arrives on the main thread. When a lifecycleProvider is set, the
 * stream also ends with that screen's lifecycle. Each callback checks the view for null first, so
 * an answer that arrives after the view is gone is dropped.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.CategoryList;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.CategoryContract;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;

/**
 * Presenter that loads the top-level categories of both genders from the novel API.
 */
public class TopCategoryListPresenter extends BasePresenter<CategoryContract.View>
        implements CategoryContract.Presenter<CategoryContract.View> {

    @Inject
    public TopCategoryListPresenter(DataManager dataManager, ApiClient apiClient,
                                    SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    @Override
    public void getCategoryList() {
        // Schedulers are applied first, then the lifecycle binding. A value goes to
        // showCategoryList, a failure is logged and becomes showError, and a normal end becomes
        // complete.
        dataManager.getCategoryList()
                .compose(RxTransformers.<CategoryList>applySchedulers())
                .compose(RxTransformers.<CategoryList>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<CategoryList>() {
                    @Override
                    public void onNext(CategoryList categoryList) {
                        if (view != null) {
                            view.showCategoryList(categoryList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged before the null check, so a failure is recorded even when no view
                        // is attached.
                        LogUtils.errorWithThrowable("getCategoryList:", e);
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
                });
    }
}
