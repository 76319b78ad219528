package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.CategoryList;

/**
 * Contract for the screen that shows the full category list.
 */
public interface CategoryContract {
    interface View2 extends BaseContract.BasePresenterView {
        void showCategoryList(CategoryList bean);
    }

    interface Presenter extends BaseContract.BaseView {

    }
}
