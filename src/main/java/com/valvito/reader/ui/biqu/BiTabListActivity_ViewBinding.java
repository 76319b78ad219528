/*
 * Looks up the tab strip and ViewPager in the inflated layout and stores them in the activity, and
 * unbind clears both fields. Both ids are required, so a layout missing either one makes the
 * lookup fail when the activity binds.
 */
package com.valvito.reader.ui.biqu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;

public class BiTabListActivity_ViewBinding implements Unbinder {
  private BiTabListActivity target;

  @UiThread
  public BiTabListActivity_ViewBinding(BiTabListActivity target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.bibook_indicator, "field 'mIndicator'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.bibook_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiTabListActivity target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
  }
}
