package com.valvito.reader.ui.fragment;

import com.valvito.reader.ui.presenter.TopCategoryListPresenter;

// Sets the injected presenter on the fragment.
public final class TopCategoryListFragmentInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectPresenter(TopCategoryListFragment instance,
      TopCategoryListPresenter presenter) {
    instance.presenter = presenter;
  }
}
