/*
 * Binds ReadHistoryActivity's ad view and history list to the views with ids adView and
 * recyclerview in source. Construction throws if either view is missing or of the wrong type, and
 * unbind clears both fields once.
 */
package com.valvito.reader.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;

public class ReadHistoryActivity_ViewBinding implements Unbinder {
    private ReadHistoryActivity target;

    @UiThread
    public ReadHistoryActivity_ViewBinding(ReadHistoryActivity target, View source) {
        this.target = target;

        target.mAdView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EasyRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadHistoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means that a repeated unbind throws at the check above.
        this.target = null;

        target.mAdView = null;
        target.mRecyclerView = null;
    }
}
