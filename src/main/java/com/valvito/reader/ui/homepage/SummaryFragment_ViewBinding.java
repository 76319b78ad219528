/*
 * Binds the fragment's AdView field on top of the base class bindings and clears it again on
 * unbind.
 */
package com.valvito.reader.ui.homepage;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class SummaryFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private SummaryFragment target;

  @UiThread
  public SummaryFragment_ViewBinding(SummaryFragment target, View source) {
    super(target, source);
    this.target = target;

    // Fails at bind time if the layout has no adView view, which loadAd would otherwise receive as
    // null.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    SummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call fails at the check above.
    this.target = null;

    target.mAdView = null;

    super.unbind();
  }
}
