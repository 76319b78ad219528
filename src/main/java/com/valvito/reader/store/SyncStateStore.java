package com.valvito.reader.store;

import android.content.Context;

import com.valvito.reader.utils.AppInfo;

/**
 * Whether this device's shelf was filled from an account or a transfer.
 */
public class SyncStateStore {

    public static void setSynced(boolean synced) {
        // apply() writes in the background; a read in this process right after already sees the
        // new value.
        AppInfo.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .edit().putBoolean("account_synced", synced).apply();
    }
}
