/*
 * Declares the callback through which the rank presenter hands a loaded RankPageBean to the view,
 * with a flag to replace the shown rows instead of appending.
 */
package com.valvito.reader.ui.rank;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.RankPageBean;

public interface RankPageContract {
    interface RankPageBaseView<T extends BaseContract.BasePresenterView> extends BaseContract.BaseView<T> {

    }

    interface RankPageView extends BaseContract.BasePresenterView {
        void showRankPage(RankPageBean bean , boolean isClean);
    }
}
