/*
 * Attaches the fragment's ad view by ID on top of the base list bindings and detaches it on
 * unbind.
 */
package com.valvito.reader.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class FanwenCategoryListFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private FanwenCategoryListFragment target;

  @UiThread
  public FanwenCategoryListFragment_ViewBinding(FanwenCategoryListFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    FanwenCategoryListFragment target = this.target;
    // A second unbind throws, since the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;

    // The base bindings are released after this class's own field.
    super.unbind();
  }
}
