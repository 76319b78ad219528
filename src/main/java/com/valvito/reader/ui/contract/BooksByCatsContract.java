package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BooksByCats;

/**
 * Contract for books listed by category, loaded page by page.
 */
public interface BooksByCatsContract {
    interface View extends BaseContract.BasePresenterView {
        /**
         * isRefresh is true for the first page, which replaces the list; later pages are
         * appended.
         */
        void showBooksByCats(BooksByCats data, boolean isRefresh);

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
         * Loads limit books from offset start of one category (major, optionally narrowed by
         * minor) for gender, in the order type names (e.g. hot, new, reputation, over).
         */
        void loadCategoryBooks(String gender, String major, String minor, String type, int start, int limit);
    }
}
