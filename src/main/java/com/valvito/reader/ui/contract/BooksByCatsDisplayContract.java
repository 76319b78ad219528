package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BooksByCats;

/**
 * Contract for a one-shot display of books in a category, with no paging flag.
 */
public interface BooksByCatsDisplayContract {
    interface View extends BaseContract.BasePresenterView {
        void showBooksByCat(BooksByCats data);

        void showError();

        /**
         * Called when a load has finished.
         */
        void hideRefresh();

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

    interface Presenter<T> extends BaseContract.BaseView<T> {
        /**
         * Loads the books of the ranking with this id.
         */
        void loadRankBooks(String rankingId);
    }
}
