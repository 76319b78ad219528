package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.SearchDetail;

import java.util.List;

/**
 * Contract for search, which delivers keyword suggestions and the detail of results separately.
 */
public interface SearchContract {
    interface Presenter<T> extends BaseContract.BaseView<T> {
        /**
         * Loads the popular keywords for showSearchKeywords.
         */
        void loadHotWords();

        /**
         * Searches searchWord on the site sourceType ("zhuishu", "biqqgg", "kanxs_siteId_" or
         * "switchsourceN"); page counts from 1.
         */
        void search(String searchWord, String sourceType, int page);
    }

    interface View2 extends BaseContract.BasePresenterView {
        /**
         * Receives the suggested or popular keywords shown before a search runs.
         */
        void showSearchKeywords(List<String> keywords);
        void showSearchDetail(SearchDetail data);

        /**
         * The search failed.
         */
        void onSearchError();

        /**
         * The search has delivered all its results.
         */
        void stopRefresh();

        /**
         * Searches report through the methods above, so the base callbacks do nothing.
         */
        @Override
        default void onLoadStart() {
        }

        @Override
        default void onLoadComplete() {
        }
    }
}
