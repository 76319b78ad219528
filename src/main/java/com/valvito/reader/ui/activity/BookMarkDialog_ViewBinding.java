/*
 * Connects BookMarkDialog's annotated fields and click handlers to views found in the given source
 * view, and undoes this on unbind. The constructor looks up each required view by id, casting it
 * where the dialog declares a field, and attaches debouncing click listeners that call addBookMark
 * and clearBookMark. Both listener views are kept so that unbind can detach them. Unbinding works
 * only once; a second call throws IllegalStateException.
 */
package com.valvito.reader.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daily.reader.R;

public class BookMarkDialog_ViewBinding implements Unbinder {
  private BookMarkDialog target;

  private View tvAddMarkView;

  private View clearView;

  @UiThread
  public BookMarkDialog_ViewBinding(BookMarkDialog target, View source) {
    this.target = target;

    target.rlReadMark = Utils.findRequiredViewAsType(source, R.id.rlReadMark, "field 'rlReadMark'", LinearLayout.class);
    View view;
    // tvAddMark is both a field and a click target, so it is looked up once and then cast, stored
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.tvAddMark, "field 'tvAddMark' and method 'addBookMark'");
    target.tvAddMark = Utils.castView(view, R.id.tvAddMark, "field 'tvAddMark'", TextView.class);
    tvAddMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBookMark();
      }
    });
    target.lvMark = Utils.findRequiredViewAsType(source, R.id.lvMark, "field 'lvMark'", ListView.class);
    // tvClear has no field on the dialog; only its listener is wired, and the view is kept so it
    // can be detached later.
    view = Utils.findRequiredView(source, R.id.tvClear, "method 'clearBookMark'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearBookMark();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookMarkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first marks the binding as released, so a repeated call fails the
    // check above.
    this.target = null;

    target.rlReadMark = null;
    target.tvAddMark = null;
    target.lvMark = null;

    // Removing the listeners stops the views from calling back into the dialog after unbinding.
    tvAddMarkView.setOnClickListener(null);
    tvAddMarkView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
