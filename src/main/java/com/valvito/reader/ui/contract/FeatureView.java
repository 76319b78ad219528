/*
 * Marker view type adding nothing to BaseContract.BasePresenterView.
 */
package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

public interface FeatureView extends BaseContract.BasePresenterView {

}
