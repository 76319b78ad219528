/*
 * Connects FanwenBookDetailActivity's annotated fields and click methods to the views in its
 * inflated layout. The constructor looks up each view by id, stores it in the matching activity
 * field, and sets listeners that forward clicks to onClickRead, onClickJoinCollection and
 * collapseLongIntro. It keeps the three clickable views so that unbind can remove their listeners.
 * unbind also nulls every bound field, and it may run only once.
 */
package com.valvito.reader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daily.reader.R;
import com.valvito.reader.view.DrawableCenterButton;
import com.wihaohao.PageGridView;

public class FanwenBookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FanwenBookDetailActivity target;

  /**
   * Kept only so that unbind can detach this view's click listener.
   */
  private View btnReadView;

  private View btnJoinCollectionView;

  private View tvLongIntroView;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type, so the
   * layout must contain every one of these ids.
   */
  @UiThread
  public FanwenBookDetailActivity_ViewBinding(final FanwenBookDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mIvBookCover = Utils.findRequiredViewAsType(source, R.id.ivBookCover, "field 'mIvBookCover'", ImageView.class);
    target.mivBookCover_donestatus = Utils.findRequiredViewAsType(source, R.id.ivBookCover_donestatus, "field 'mivBookCover_donestatus'", ImageView.class);
    target.mTvBookTitle = Utils.findRequiredViewAsType(source, R.id.tvBookListTitle, "field 'mTvBookTitle'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tvBookListAuthor, "field 'mTvAuthor'", TextView.class);
    target.mTvCatgory = Utils.findRequiredViewAsType(source, R.id.tvCatgory, "field 'mTvCatgory'", TextView.class);
    target.mTvWordCount = Utils.findRequiredViewAsType(source, R.id.tvWordCount, "field 'mTvWordCount'", TextView.class);
    target.mTvLatelyUpdate = Utils.findRequiredViewAsType(source, R.id.tvLatelyUpdate, "field 'mTvLatelyUpdate'", TextView.class);
    // Views that also carry a click method are found first and then cast. The error text names
    // both the field and the method.
    view = Utils.findRequiredView(source, R.id.btnRead, "field 'mBtnRead' and method 'onClickRead'");
    target.mBtnRead = Utils.castView(view, R.id.btnRead, "field 'mBtnRead'", DrawableCenterButton.class);
    btnReadView = view;
    // A debouncing listener drops further clicks until its re-enable runs, so a fast double tap
    // calls onClickRead once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRead();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnJoinCollection, "field 'mBtnJoinCollection' and method 'onClickJoinCollection'");
    target.mBtnJoinCollection = Utils.castView(view, R.id.btnJoinCollection, "field 'mBtnJoinCollection'", DrawableCenterButton.class);
    btnJoinCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoinCollection();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvlongIntro, "field 'mTvlongIntro' and method 'collapseLongIntro'");
    target.mTvlongIntro = Utils.castView(view, R.id.tvlongIntro, "field 'mTvlongIntro'", TextView.class);
    tvLongIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collapseLongIntro();
      }
    });
    target.mTvRecommendBookList = Utils.findRequiredViewAsType(source, R.id.tvRecommendBookList, "field 'mTvRecommendBookList'", TextView.class);
    target.mRvRecommendBoookList = Utils.findRequiredViewAsType(source, R.id.rvRecommendBoookList, "field 'mRvRecommendBoookList'", RecyclerView.class);
    target.rvRecommendProgess = Utils.findRequiredViewAsType(source, R.id.rvRecommendProgess, "field 'rvRecommendProgess'", ProgressBar.class);
    // The divider lines are bound as plain View with no cast, matching their field type.
    target.tvSameUserBooks_line = Utils.findRequiredView(source, R.id.tvSameUserBooks_line, "field 'tvSameUserBooks_line'");
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_SameUserBooks, "field 'mGridView'", PageGridView.class);
    target.tvSameUserBooks = Utils.findRequiredViewAsType(source, R.id.tvSameUserBooks, "field 'tvSameUserBooks'", TextView.class);
    target.tvSameCategoryBooks_line = Utils.findRequiredView(source, R.id.tvSameCategoryBooks_line, "field 'tvSameCategoryBooks_line'");
    target.grid_SameCategoryBooks = Utils.findRequiredViewAsType(source, R.id.grid_SameCategoryBooks, "field 'grid_SameCategoryBooks'", PageGridView.class);
    target.tvSameCategoryBooks = Utils.findRequiredViewAsType(source, R.id.tvSameCategoryBooks, "field 'tvSameCategoryBooks'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FanwenBookDetailActivity target = this.target;
    // A second call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBookCover = null;
    target.mivBookCover_donestatus = null;
    target.mTvBookTitle = null;
    target.mTvAuthor = null;
    target.mTvCatgory = null;
    target.mTvWordCount = null;
    target.mTvLatelyUpdate = null;
    target.mBtnRead = null;
    target.mBtnJoinCollection = null;
    target.mTvlongIntro = null;
    target.mTvRecommendBookList = null;
    target.mRvRecommendBoookList = null;
    target.rvRecommendProgess = null;
    target.tvSameUserBooks_line = null;
    target.mGridView = null;
    target.tvSameUserBooks = null;
    target.tvSameCategoryBooks_line = null;
    target.grid_SameCategoryBooks = null;
    target.tvSameCategoryBooks = null;

    // The stored views get their listeners removed so they no longer call into the unbound
    // activity.
    btnReadView.setOnClickListener(null);
    btnReadView = null;
    btnJoinCollectionView.setOnClickListener(null);
    btnJoinCollectionView = null;
    tvLongIntroView.setOnClickListener(null);
    tvLongIntroView = null;
  }
}
