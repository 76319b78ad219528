package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookListDetail;

/**
 * Contract for the screen that shows a single book list in detail.
 */
public interface BookListContract {
    interface View2 extends BaseContract.BasePresenterView {
        void showBookListDetail(BookListDetail  data);
    }

    interface Presenter extends BaseContract.BaseView {
    }
}
