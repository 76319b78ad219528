package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.HomePageSummary;

/**
 * Contract for the home page lists, which receive one summary object per load.
 */
public interface HomePageContract {
    interface View extends BaseContract.BasePresenterView {
        /**
         * isRefresh tells the view whether the data replaces its list instead of being appended.
         */
        void showHomePage(HomePageSummary data, boolean isRefresh);

        void showError();

        /**
         * Called when a load has finished.
         */
        void hideRefreshing();
    }

    interface Presenter<T> extends BaseContract.BaseView<T> {
        /**
         * Books of one category (type is the source, major the category id, value its name).
         */
        void fetchFanBookCategories(String type, String major, String value, int page, int size);

        /**
         * Books with one done status.
         */
        void fetchDoneStatus(String type, int page, int size);

        /**
         * Books of one ShuangWen list (type is the source, level its action).
         */
        void fetchShuangWenList(String type, String level, int page, int size);

        /**
         * Books of one ranking (type is the source, major its action, sort the ranking id).
         */
        void fetchRankCategoryList(String type, String major, String sort, int page, int size);
    }
}
