package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.BookDetailPresenter;

// Sets the injected presenter on the activity.
public final class BookDetailActivityInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectMembers(BookDetailActivity instance, BookDetailPresenter presenter) {
    // A null presenter is stored as given; nothing here checks it.
    instance.presenter = presenter;
  }
}
