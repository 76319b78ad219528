/*
 * Looks up the recommend fragment's ad view and its two text views by ID on top of the base list
 * bindings, and clears them again on unbind.
 */
package com.valvito.reader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment_ViewBinding;

public class RecommendFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private RecommendFragment target;

  @UiThread
  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required: the ButterKnife helper fails with the quoted field name if the ID
    // is missing from the layout or the view has another type.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.total_recommend_books = Utils.findRequiredViewAsType(source, R.id.total_recommend_books, "field 'total_recommend_books'", TextView.class);
    target.recommend_books_tips = Utils.findRequiredViewAsType(source, R.id.recommend_books_tips, "field 'recommend_books_tips'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.total_recommend_books = null;
    target.recommend_books_tips = null;

    // Base bindings are released last, after this class's three fields.
    super.unbind();
  }
}
