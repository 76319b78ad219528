package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.BookCatalogPresenter;

// Sets the injected presenter on the activity.
public final class ReadActivityInjector {
  /**
   * Assigns the field directly, so readPresenter must stay visible to this package.
   */
  public static void injectMembers(ReadActivity instance, BookCatalogPresenter readPresenter) {
    // A null presenter is stored as given; nothing here checks it.
    instance.readPresenter = readPresenter;
  }
}
