package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.FanwenBookDetail;

/**
 * Contract for the Fanwen book detail screen, covering both showing the detail and acting on it.
 */
public interface FanwenDetailContract {
    interface Presenter<T> extends BaseContract.BaseView<T> {
    }

    interface View2 extends BaseContract.BasePresenterView {
        void showFanwenDetail(FanwenBookDetail  data);
        /**
         * Receives the detail again when the user triggers an action on the book.
         */
        void onFanwenBookAction(FanwenBookDetail data);

        /**
         * A load failed.
         */
        void showError();

        /**
         * The loads have ended.
         */
        void complete();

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
}
