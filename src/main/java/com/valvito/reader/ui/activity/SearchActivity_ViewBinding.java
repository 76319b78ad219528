/*
 * Binds SearchActivity's own views after the base class binds its list part. Besides the view
 * fields, four clickable views send clicks to clearSearchHistory, Search, BackImg and
 * showSitePopup. The base constructor runs first and the base unbind last, so this class's setup
 * and teardown sit inside the base bindings.
 */
package com.valvito.reader.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daily.reader.R;
import com.valvito.reader.base.BaseRVActivity_ViewBinding;
import com.valvito.reader.view.TagGroup;

/**
 * Wires the views and clicks of SearchActivity on top of the list that BaseRVActivity binds.
 * Every id must exist in the layout, because the findRequired calls throw when one is missing.
 */
public class SearchActivity_ViewBinding extends BaseRVActivity_ViewBinding {
  /**
   * A separate, typed reference from the base class's; it serves this class's bindings and its
   * unbind check.
   */
  private SearchActivity target;

  /**
   * These views are kept for unbind because three of the four clickable ones have no field on the
   * activity, and tvClear's field is cleared before its listener is removed.
   */
  private View tvClearView;

  private View tvSearchBtnView;

  private View imgBackView;

  private View rlSearchSiteView;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Taken as a plain View, so any view type with this id fits.
    target.rl_actionbar = Utils.findRequiredView(source, R.id.rl_actionbar, "field 'rl_actionbar'");
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchText'", EditText.class);
    target.mClearText = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mClearText'", ImageView.class);
    target.sl_search_site_name = Utils.findRequiredViewAsType(source, R.id.sl_search_site_name, "field 'sl_search_site_name'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'mRootLayout'", LinearLayout.class);
    target.layoutSearchTips = Utils.findRequiredViewAsType(source, R.id.layoutSearchTips, "field 'layoutSearchTips'", RelativeLayout.class);
    target.mTvChangeWords = Utils.findRequiredViewAsType(source, R.id.tvChangeWords, "field 'mTvChangeWords'", TextView.class);
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    target.mLayoutHotWord = Utils.findRequiredViewAsType(source, R.id.layoutHotWord, "field 'mLayoutHotWord'", RelativeLayout.class);
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rlHistory, "field 'rlHistory'", RelativeLayout.class);
    // tvClear is both stored on the activity and wired to clearSearchHistory, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.tvClear, "field 'tvClear' and method 'clearSearchHistory'");
    target.tvClear = Utils.castView(view, R.id.tvClear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearchHistory();
      }
    });
    // The search button, back image and site row are bound for clicks only; the description names
    // just the method for the error a missing id raises.
    view = Utils.findRequiredView(source, R.id.tv_search_btn, "method 'Search'");
    tvSearchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Search and BackImg receive the clicked view; clearSearchHistory and showSitePopup take
        // no argument.
        target.Search(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'BackImg'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackImg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search_site, "method 'showSitePopup'");
    rlSearchSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSitePopup();
      }
    });
  }

  /**
   * Can be called only once; a second call throws. The views' listeners are removed so they no
   * longer reference the activity.
   */
  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Reading and clearing the reference first makes a second unbind throw here before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_actionbar = null;
    target.mSearchText = null;
    target.mClearText = null;
    target.sl_search_site_name = null;
    target.mRootLayout = null;
    target.layoutSearchTips = null;
    target.mTvChangeWords = null;
    target.mTagGroup = null;
    target.mLayoutHotWord = null;
    target.rlHistory = null;
    target.tvClear = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable.
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    tvSearchBtnView.setOnClickListener(null);
    tvSearchBtnView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    rlSearchSiteView.setOnClickListener(null);
    rlSearchSiteView = null;

    // The base class's bindings are cleared after this class's, the reverse of the constructor's
    // order.
    super.unbind();
  }
}
