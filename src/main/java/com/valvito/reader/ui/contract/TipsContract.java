package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.TipsAndWarning;

/**
 * Contract for the screen that shows tips and warnings from one bean.
 */
public interface TipsContract {
    interface Presenter extends BaseContract.BaseView {
    }

    interface View2 extends BaseContract.BasePresenterView {
        void showTips(TipsAndWarning bean);
    }
}
