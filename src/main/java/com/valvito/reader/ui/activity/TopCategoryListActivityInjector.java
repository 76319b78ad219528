package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.TopCategoryListPresenter;

// Sets the injected presenter on the activity.
public final class TopCategoryListActivityInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectMembers(TopCategoryListActivity instance, TopCategoryListPresenter presenter) {
    // Same direct assignment as the other injectors; a null presenter is stored as it is.
    instance.presenter = presenter;
  }
}
