package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BiBookList;

public interface BiBookListContract {

    /**
     * A marker interface with no methods of its own.
     */
    interface Presenter extends BaseContract.Presenter {
    }

    interface View2 extends BaseContract.View {
        /**
         * isRefresh tells the view whether to replace its current list or append to it.
         */
        void showBiBookList(BiBookList bookList, boolean isRefresh);
    }
}
