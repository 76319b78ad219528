/*
 * Looks up the two RecyclerViews with ids rvMaleCategory and rvFemaleCategory in the fragment's
 * root view and stores them in its fields. unbind sets both back to null and can run only once.
 * Unlike the other bindings, it implements Unbinder directly, with no base binding to call.
 */
package com.valvito.reader.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daily.reader.R;

public class TopCategoryListFragment_ViewBinding implements Unbinder {
  private TopCategoryListFragment target;

  @UiThread
  public TopCategoryListFragment_ViewBinding(TopCategoryListFragment target, View source) {
    this.target = target;

    // Required lookups: each fails if the layout lacks a RecyclerView with that id.
    target.mRvMaleCategory = Utils.findRequiredViewAsType(source, R.id.rvMaleCategory, "field 'mRvMaleCategory'", RecyclerView.class);
    target.mRvFeMaleCategory = Utils.findRequiredViewAsType(source, R.id.rvFemaleCategory, "field 'mRvFeMaleCategory'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopCategoryListFragment target = this.target;
    // Once target is null, a repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while the fragment lives on.
    target.mRvMaleCategory = null;
    target.mRvFeMaleCategory = null;
  }
}
