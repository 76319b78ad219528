/*
 * Raw-typed presenter adding nothing to BaseContract.BaseView.
 */
package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

public interface SearchPresenter extends BaseContract.BaseView {
}
