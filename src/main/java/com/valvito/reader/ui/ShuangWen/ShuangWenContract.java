package com.valvito.reader.ui.ShuangWen;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.FanwenCategoryList;

public interface ShuangWenContract {
    interface View extends BaseContract.BaseView {

        /**
         * isRefresh true means replace the shown list instead of appending to it.
         */
        void showCategories(FanwenCategoryList data, boolean isRefresh);
    }

    interface Presenter<T extends BaseContract.BaseView> extends BaseContract.Presenter {

    }
}
