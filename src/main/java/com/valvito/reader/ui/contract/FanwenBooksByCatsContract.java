package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.FanwenBooksByCats;

/**
 * Contract for Fanwen book lists grouped by category, loaded page by page.
 */
public interface FanwenBooksByCatsContract {
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * isLoadMore tells the view whether to append this page or replace the list.
         */
        void showFanwenBooksByCats(FanwenBooksByCats data, boolean isLoadMore);
    }

    interface Presenter extends BaseContract.BaseView {

    }
}
