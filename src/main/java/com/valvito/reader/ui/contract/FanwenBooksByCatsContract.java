package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.FanwenBooksByCats;

/**
 * Contract for Fanwen book lists grouped by category, loaded page by page.
 */
public interface FanwenBooksByCatsContract {
    interface View extends BaseContract.BasePresenterView {
        /**
         * isLoadMore tells the view whether to append this page or replace the list.
         */
        void showFanwenBooksByCats(FanwenBooksByCats data, boolean isLoadMore);

        void showError();

        void hideRefreshing();

        /**
         * Loads of this list report through the methods above, so the base callbacks do nothing.
         */
        @Override
        default void onLoadStart() {
        }

        @Override
        default void onLoadComplete() {
        }
    }

    interface Presenter<T> extends BaseContract.BaseView<T> {
        /**
         * page is the number of books shown so far; pageIndex is the page number sent to the server.
         */
        void fetchHotSearch(int page, int pageIndex);
    }
}
