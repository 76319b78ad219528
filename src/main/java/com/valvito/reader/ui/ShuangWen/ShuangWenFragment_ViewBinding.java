/*
 * Binds ShuangWenFragment's ad view after the base binding has filled the base class's fields, and
 * clears it again on unbind. The lookup throws if R.id.adView is missing from the layout or is not
 * an AdView.
 */
package com.valvito.reader.ui.ShuangWen;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class ShuangWenFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private ShuangWenFragment target;

  @UiThread
  public ShuangWenFragment_ViewBinding(ShuangWenFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ShuangWenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;

    super.unbind();
  }
}
