/*
 * Looks up the activity's tab bar and view pager by id, stores them in its fields and clears both
 * on unbind. Each lookup throws if the id is missing from the layout or the view has another type.
 * unbind drops its target reference first, so a second call throws IllegalStateException.
 */
package com.valvito.reader.ui.ShuangWen;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;

public class ShuangWenListActivity_ViewBinding implements Unbinder {
  private ShuangWenListActivity target;

  @UiThread
  public ShuangWenListActivity_ViewBinding(ShuangWenListActivity target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpagerSub, "field 'mViewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ShuangWenListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
  }
}
