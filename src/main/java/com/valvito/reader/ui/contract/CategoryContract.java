package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.CategoryList;

/**
 * Contract for the screen that shows the full category list.
 */
public interface CategoryContract {
    interface View extends BaseContract.BasePresenterView {
        void showCategoryList(CategoryList bean);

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
        /**
         * Loads the top-level categories of both genders.
         */
        void getCategoryList();
    }
}
