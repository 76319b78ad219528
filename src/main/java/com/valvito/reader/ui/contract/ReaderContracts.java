package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

/**
 * Pairs a view and presenter type for the reader screen, neither of which declares methods of its
 * own.
 */
public interface ReaderContracts {
    interface View2 extends BaseContract.BasePresenterView {
    }

    interface Presenter extends BaseContract.BaseView {
    }
}
