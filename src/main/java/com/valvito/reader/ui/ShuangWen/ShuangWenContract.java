package com.valvito.reader.ui.ShuangWen;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.FanwenCategoryList;

public interface ShuangWenContract {
    interface View extends BaseContract.BasePresenterView {

        /**
         * isRefresh true means replace the shown list instead of appending to it.
         */
        void showCategories(FanwenCategoryList data, boolean isRefresh);

        void showError();

        /**
         * The category stream completed.
         */
        void complete();

        /**
         * Loads of this screen report through the methods above, so the base callbacks do nothing.
         */
        @Override
        default void onLoadStart() {
        }

        @Override
        default void onLoadComplete() {
        }
    }

    interface Presenter<T extends BaseContract.BasePresenterView> extends BaseContract.BaseView<T> {

    }
}
