/*
 * Pairs a presenter that fetches tips and source configuration with a view that is handed the
 * TipsAndWarning result.
 */
package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.TipsAndWarning;

public interface TipsContract {
    interface Presenter<T> extends BaseContract.BaseView<T> {
        void fetchTipsAndWarning();

        void fetchSourceConfig();
    }

    interface View extends BaseContract.BasePresenterView {
        void showTips(TipsAndWarning bean);
    }
}
