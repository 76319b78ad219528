/*
 * Looks up the view with id adView in the fragment's root view and stores it in mAdView, after the
 * base binding has handled the inherited views. unbind clears it once and then hands over to the
 * base binding.
 */
package com.valvito.reader.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class SubRankFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private SubRankFragment target;

  @UiThread
  public SubRankFragment_ViewBinding(SubRankFragment target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup: it fails if the layout has no AdView with id adView.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    SubRankFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;

    // The base binding's fields are cleared only after this class's own field.
    super.unbind();
  }
}
