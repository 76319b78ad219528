package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BiRankList;

import java.util.List;

/**
 * Pairs the rank screen's presenter and view types.
 */
public interface BiRankContract {
    interface Presenter<V extends BaseContract.BasePresenterView> extends BaseContract.BaseView {}
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * isRefresh tells the view whether to clear its list before adding ranks.
         */
        void showRankList(final List<BiRankList.BiRankListInner> ranks,final boolean isRefresh);
    }
}
