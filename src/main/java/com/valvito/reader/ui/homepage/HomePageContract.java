package com.valvito.reader.ui.homepage;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.HomePageSummary;

/**
 * Ties the home-page views to the presenter, which calls them back.
 */
public interface HomePageContract {
    interface ViewContract extends BaseContract.BasePresenterView {

        /**
         * isRefresh true means the view should drop its current rows first.
         */
        void showHomePage(HomePageBean data, boolean isRefresh);

        void showSummary(HomePageSummary data, boolean isRefresh);

        /**
         * Called when a load has finished.
         */
        void hideRefreshing();

        void showLoadError();

        /**
         * Loads of this view report through the methods above, so the base callbacks do nothing.
         */
        @Override
        default void onLoadStart() {
        }

        @Override
        default void onLoadComplete() {
        }
    }

    interface PresenterContract<T> extends BaseContract.BaseView<T> {

    }
}
