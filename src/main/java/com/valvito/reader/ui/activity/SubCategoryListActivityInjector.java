package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.SearchSuggestPresenter;

// Sets the injected presenter on the activity.
public final class SubCategoryListActivityInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectMembers(SubCategoryListActivity instance, SearchSuggestPresenter presenter) {
    // Same direct assignment as the other injectors; a null presenter is stored as it is.
    instance.presenter = presenter;
  }
}
