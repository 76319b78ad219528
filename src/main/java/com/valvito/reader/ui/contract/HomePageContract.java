package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.HomePageSummary;

/**
 * Contract for the home page, which receives one summary object per load.
 */
public interface HomePageContract {
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * isLoading tells the view whether a load is still in progress when this data arrives.
         */
        void showHomePage(HomePageSummary data, boolean isLoading);
    }

    interface Presenter extends BaseContract.BaseView {
    }
}
