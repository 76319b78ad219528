package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

/**
 * Marker view type for search; it adds nothing to BasePresenterView.
 */
public interface SearchView extends BaseContract.BasePresenterView {

}
