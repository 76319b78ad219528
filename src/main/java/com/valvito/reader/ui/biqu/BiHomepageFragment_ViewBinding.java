/*
 * Binds the fragment's ad view from the inflated layout after the base class binds its own views,
 * and clears it again on unbind. The layout must contain R.id.adView, or binding fails.
 */
package com.valvito.reader.ui.biqu;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class BiHomepageFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private BiHomepageFragment target;

  @UiThread
  public BiHomepageFragment_ViewBinding(BiHomepageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    BiHomepageFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;

    super.unbind();
  }
}
