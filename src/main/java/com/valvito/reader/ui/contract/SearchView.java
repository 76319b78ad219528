package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

/**
 * View type for search screens: told when a load fails and when it completes.
 */
public interface SearchView extends BaseContract.BasePresenterView {

    void showError();

    void complete();

    /**
     * Search screens report through showError and complete, so the base callbacks do nothing.
     */
    @Override
    default void onLoadStart() {
    }

    @Override
    default void onLoadComplete() {
    }
}
