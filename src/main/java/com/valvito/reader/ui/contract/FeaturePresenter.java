package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

/**
 * Marker presenter type for the feature screen; it adds nothing to BaseView.
 */
public interface FeaturePresenter extends BaseContract.BaseView {
}
