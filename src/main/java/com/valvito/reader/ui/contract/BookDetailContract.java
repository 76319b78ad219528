package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookDetail;
import com.valvito.reader.bean.FanwenBookDetail;

/**
 * Contract for the book detail screen, which can show either a regular or a Fanwen detail.
 */
public interface BookDetailContract {
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * Called with the loaded detail of a regular book.
         */
        void showBookDetail(BookDetail bean);
        void showFanwenBookDetail(FanwenBookDetail bean);

        /**
         * Loads of this screen report through the methods above, so the base callbacks do
         * nothing.
         */
        @Override
        default void onLoadStart() {
        }

        @Override
        default void onLoadComplete() {
        }
    }

    interface Presenter<T> extends BaseContract.BaseView<T> {
    }
}
