package com.valvito.reader.ui.activity;

import com.valvito.reader.ui.presenter.AppConfigPresenter;

// Sets the injected presenter on the activity.
public final class MainActivityMembersInjector {
  /**
   * Assigns the field directly, so the presenter field must stay visible to this package.
   */
  public static void injectMembers(MainActivity instance, AppConfigPresenter presenter) {
    // A null presenter is stored as given; nothing here checks it.
    instance.presenter = presenter;
  }
}
