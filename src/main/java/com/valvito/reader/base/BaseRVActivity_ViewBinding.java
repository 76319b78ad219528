/*
 * ButterKnife binding for BaseRVActivity. The constructor finds the required R.id.recyclerview
 * view in source and assigns it to mRecyclerView, and it fails if the view is absent or has
 * another type. unbind sets that field to null and may run only once; a second call throws
 * IllegalStateException.
 */
package com.valvito.reader.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daily.reader.R;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;

public class BaseRVActivity_ViewBinding implements Unbinder {
  private BaseRVActivity target;

  @UiThread
  public BaseRVActivity_ViewBinding(BaseRVActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRVActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
