package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookDetail;
import com.valvito.reader.bean.FanwenBookDetail;

/**
 * Contract for the book detail screen, which can show either a regular or a Fanwen detail.
 */
public interface BookDetailContract {
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * Called with the loaded detail of a regular book.
         */
        void showBookDetail(BookDetail bean);
        void showFanwenBookDetail(FanwenBookDetail bean);
    }

    interface Presenter extends BaseContract.BaseView {
    }
}
