package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

/**
 * Presenter type for search suggestions; it adds nothing to BaseView.
 */
public interface SearchSuggestContract<T> extends BaseContract.BaseView<T> {
}
