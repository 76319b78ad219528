package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BiCategory;

/**
 * Pairs the category screen's presenter and view types.
 */
public interface BiCategoryContract {
    interface Presenter<V extends BaseContract.BasePresenterView> extends BaseContract.BaseView {}
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * isRefresh tells the view whether to replace what it shows.
         */
        void showCategory(final BiCategory category, final boolean isRefresh);
    }
}
