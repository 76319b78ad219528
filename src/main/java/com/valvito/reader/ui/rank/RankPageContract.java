package com.valvito.reader.ui.rank;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.RankPageBean;

public interface RankPageContract {
    /**
     * Despite the View in its name, this extends the presenter contract, and RankPagePresenter
     * implements it.
     */
    interface RankPageBaseView<T extends BaseContract.BaseView> extends BaseContract.Presenter<T> {

    }

    interface RankPageView extends BaseContract.BaseView {
        void showRankPage(RankPageBean bean , boolean isClean);
    }
}
