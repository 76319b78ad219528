package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.SearchPresenter;

// Sets the injected presenter on the activity.
public final class SearchActivityInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectMembers(SearchActivity instance, SearchPresenter presenter) {
    // A null presenter is stored as given; nothing here checks it.
    instance.presenter = presenter;
  }
}
