package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookListDetail;

/**
 * Contract for the screen that shows a single book list in detail.
 */
public interface BookListContract {
    interface View extends BaseContract.BasePresenterView {
        void showBookListDetail(BookListDetail  data);

        void showError();

        /**
         * Called when the load has finished.
         */
        void complete();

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
        void loadBookListDetail(String bookListId);
    }
}
