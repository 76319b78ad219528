package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BooksByCats;

/**
 * Contract for a one-shot display of books in a category, with no paging flag.
 */
public interface BooksByCatsDisplayContract {
    interface View2 extends BaseContract.BasePresenterView {
        void showBooksByCat(BooksByCats data);
    }

    interface Presenter extends BaseContract.BaseView {

    }
}
