/*
 * Binds the fragment's AdView after the base class binds its own views, and clears it in unbind
 * before the base does; a second unbind throws IllegalStateException.
 */
package com.valvito.reader.ui.biqu;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class BiBookListFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private BiBookListFragment target;

  @UiThread
  public BiBookListFragment_ViewBinding(BiBookListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the layout has no R.id.adView of type AdView.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    BiBookListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;

    super.unbind();
  }
}
