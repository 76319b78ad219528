package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.GoogleAccountSyncData;

/**
 * Contract for the settings screen's sync of the shelf to an account or through a transfer code.
 */
public interface ReaderContracts {
    interface View2 extends BaseContract.BasePresenterView {
        void showError();

        void hideLoading();
    }

    interface Presenter<T> extends BaseContract.BaseView<T> {
        void pushAccountData(GoogleAccountSyncData syncData, boolean needSyncData);

        void pullAccountData(GoogleAccountSyncData syncData);

        void pushTransferData(GoogleAccountSyncData syncData, boolean transferData);

        void pullTransferData(GoogleAccountSyncData syncData);
    }
}
