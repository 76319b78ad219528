package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.RecommendBookPresenter;

// Sets the injected presenter on the activity.
public final class FanwenBookDetailActivityInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectMembers(FanwenBookDetailActivity instance, RecommendBookPresenter presenter) {
    // A null presenter is stored as given; nothing here checks it.
    instance.presenter = presenter;
  }
}
