package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BooksByCats;

/**
 * Contract for books listed by category, loaded page by page.
 */
public interface BooksByCatsContract {
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * isLoadMore tells the view whether to append this page or replace the list.
         */
        void showBooksByCats(BooksByCats data, boolean isLoadMore);
    }

    interface Presenter extends BaseContract.BaseView {

    }
}
