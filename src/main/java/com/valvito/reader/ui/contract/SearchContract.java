package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.SearchDetail;

import java.util.List;

/**
 * Contract for search, which delivers keyword suggestions and the detail of results separately.
 */
public interface SearchContract {
    interface Presenter extends BaseContract.BaseView {
    }

    interface View2 extends BaseContract.BasePresenterView {
        /**
         * Receives the suggested or popular keywords shown before a search runs.
         */
        void showSearchKeywords(List<String> keywords);
        void showSearchDetail(SearchDetail data);
    }
}
