/*
 * Finds each view of the book detail screen under the given root and stores it in the activity's
 * fields. It also routes clicks on the read and add-to-collection buttons to the activity's
 * methods. The constructor must run on the UI thread once the layout exists, and unbind undoes
 * everything: it clears the activity's fields, removes the two click listeners and drops the
 * activity reference.
 */
package com.valvito.reader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daily.reader.R;
import com.valvito.reader.view.DrawableCenterButton;

/**
 * Wires the views and clicks of BookDetailActivity. Every id must exist in the layout, because
 * the findRequired calls throw when one is missing.
 */
public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private BookDetailActivity target;

  /**
   * The read button's view is kept here so unbind can remove its listener after the activity's own
   * field has already been cleared.
   */
  private View btnReadView;

  private View btnJoinCollectionView;

  @UiThread
  public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mIvBookCover = Utils.findRequiredViewAsType(source, R.id.ivBookCover, "field 'mIvBookCover'", ImageView.class);
    target.mTvBookTitle = Utils.findRequiredViewAsType(source, R.id.tvBookListTitle, "field 'mTvBookTitle'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tvBookListAuthor, "field 'mTvAuthor'", TextView.class);
    target.mTvCatgory = Utils.findRequiredViewAsType(source, R.id.tvCatgory, "field 'mTvCatgory'", TextView.class);
    target.mTvWordCount = Utils.findRequiredViewAsType(source, R.id.tvWordCount, "field 'mTvWordCount'", TextView.class);
    target.mTvLatelyUpdate = Utils.findRequiredViewAsType(source, R.id.tvLatelyUpdate, "field 'mTvLatelyUpdate'", TextView.class);
    target.mTvlongIntro = Utils.findRequiredViewAsType(source, R.id.tvlongIntro, "field 'mTvlongIntro'", TextView.class);
    // The view is looked up once as a plain View and then cast, so one view both fills mBtnRead
    // and carries the click listener; the description names both uses in the error a missing id
    // raises.
    view = Utils.findRequiredView(source, R.id.btnRead, "field 'mBtnRead' and method 'onClickRead'");
    target.mBtnRead = Utils.castView(view, R.id.btnRead, "field 'mBtnRead'", DrawableCenterButton.class);
    btnReadView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // onClickRead once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRead();
      }
    });
    // Same pattern as the read button: one lookup feeds the field, the kept view and the listener.
    view = Utils.findRequiredView(source, R.id.btnJoinCollection, "field 'mBtnJoinCollection' and method 'onClickJoinCollection'");
    target.mBtnJoinCollection = Utils.castView(view, R.id.btnJoinCollection, "field 'mBtnJoinCollection'", DrawableCenterButton.class);
    btnJoinCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoinCollection();
      }
    });
    target.mTvRecommendBookList = Utils.findRequiredViewAsType(source, R.id.tvRecommendBookList, "field 'mTvRecommendBookList'", TextView.class);
    target.mRvRecommendBoookList = Utils.findRequiredViewAsType(source, R.id.rvRecommendBoookList, "field 'mRvRecommendBoookList'", RecyclerView.class);
  }

  /**
   * Can be called only once; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The reference is read into a local and the field cleared before anything else, so a repeat
    // call fails at the check instead of nulling fields twice.
    BookDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBookCover = null;
    target.mTvBookTitle = null;
    target.mTvAuthor = null;
    target.mTvCatgory = null;
    target.mTvWordCount = null;
    target.mTvLatelyUpdate = null;
    target.mTvlongIntro = null;
    target.mBtnRead = null;
    target.mBtnJoinCollection = null;
    target.mTvRecommendBookList = null;
    target.mRvRecommendBoookList = null;

    // Each anonymous listener captures target, so it is removed to stop the views keeping the
    // activity reachable.
    btnReadView.setOnClickListener(null);
    btnReadView = null;
    btnJoinCollectionView.setOnClickListener(null);
    btnJoinCollectionView = null;
  }
}
