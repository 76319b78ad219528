package com.valvito.reader.ui.biqu;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BiHomepage;

/**
 * Pairs the homepage presenter and view types.
 */
public interface BiHomepageContract {
    interface Presenter<V extends BaseContract.BasePresenterView> extends BaseContract.BaseView<V> {}
    interface View2 extends BaseContract.BasePresenterView {
        /**
         * isRefresh tells the view whether to replace what it shows.
         */
        void showHomepage(final BiHomepage homepage, final boolean isRefresh);

        /**
         * The load ended: stops the refresh indicator.
         */
        void stopRefresh();

        /**
         * The load failed.
         */
        void showError();

        /**
         * Loads of this screen report through the methods above, so the base callbacks do nothing.
         */
        @Override
        default void onLoadStart() {
        }

        @Override
        default void onLoadComplete() {
        }
    }
}
