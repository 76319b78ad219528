/*
 * Dagger factory for the ApiClient from BookApiModule.provideFanWenBookService. get() and the
 * static proxy both call the module method each time and reject a null result with
 * NullPointerException. create binds a factory to one module instance.
 */
package com.valvito.reader.module;

import com.valvito.reader.network.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookApiModule_ProvideFanWenBookServiceFactory implements Factory<ApiClient> {
  private final BookApiModule module;

  public BookApiModule_ProvideFanWenBookServiceFactory(BookApiModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    return Preconditions.checkNotNull(module.provideFanWenBookService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookApiModule_ProvideFanWenBookServiceFactory create(BookApiModule module) {
    return new BookApiModule_ProvideFanWenBookServiceFactory(module);
  }

  /**
   * Proxies {@code @Provides} methods.
   */
  public static ApiClient proxyProvideFanWenBookService(BookApiModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFanWenBookService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
