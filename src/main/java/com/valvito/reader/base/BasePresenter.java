/*
 * Presenter base that holds the attached view, its lifecycle provider and the three data sources
 * passed to the constructor. attachView stores the view and the provider. detachView clears them
 * together with the data sources, and attachView does not restore the sources, so a detached
 * instance is not reusable by attaching again.
 */
package com.valvito.reader.base;

import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Presenter基类，提供 View 绑定
 */
public class BasePresenter<T extends BaseContract.BasePresenterView> implements BaseContract.BaseView<T> {

    protected LifecycleProvider lifecycleProvider;

    protected T view;

    /**
     * Key under which a presenter's last answer is cached.
     */
    protected String mTag = getClass().getSimpleName();

    protected DataManager dataManager;
    protected ApiClient fanwenBookApi;
    protected SchedulerProvider biBookApi;

    public BasePresenter(DataManager dataManager, ApiClient fanwenBookApi, SchedulerProvider biBookApi) {
        this.dataManager = dataManager;
        this.fanwenBookApi = fanwenBookApi;
        this.biBookApi = biBookApi;
    }

    @Override
    public void attachView(T view, LifecycleProvider lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void detachView() {
        view = null;
        lifecycleProvider = null;

        dataManager = null;
        fanwenBookApi = null;
        biBookApi = null;
    }
}
