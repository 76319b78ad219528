/*
 * Presenters implement BaseView to bind and release a view and its lifecycle provider, and views
 * implement BasePresenterView to receive load callbacks.
 */
package com.valvito.reader.base;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 用于 MVP 的契约接口类
 */
public interface BaseContract {
    interface BaseView<T> {
        void attachView(T view, LifecycleProvider lifecycleProvider);

        void detachView();
    }

    interface BasePresenterView {
        void onLoadStart();

        void onLoadComplete();
    }
}
