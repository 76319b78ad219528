package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;

/**
 * Presenter of the app-wide settings fetched at start, and of the feedback upload.
 */
public interface FeaturePresenter<T> extends BaseContract.BaseView<T> {

    void submitData(String title, String description);

    void fetchHttpParseRules();

    void fetchAdInterstitialTime();
}
