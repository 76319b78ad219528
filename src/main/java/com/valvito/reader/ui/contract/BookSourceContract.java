package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookSource;

import java.util.List;

/**
 * Contract for the screen that lists the sources available for a book.
 */
public interface BookSourceContract {
    interface View2 extends BaseContract.BasePresenterView {
        void showBookSources(List<BookSource> list);
    }

    interface Presenter extends BaseContract.BaseView {
    }
}
