/*
 * Dagger factory for the OkHttpClient from BookApiModule.provideOkHttpClient. Each get() builds a
 * new client through the module, and a null result raises NullPointerException. Being a Provider,
 * it can serve as the client source for BookApiModule_ProvideBookServiceFactory.
 */
package com.valvito.reader.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class BookApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final BookApiModule module;

  public BookApiModule_ProvideOkHttpClientFactory(BookApiModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookApiModule_ProvideOkHttpClientFactory create(BookApiModule module) {
    return new BookApiModule_ProvideOkHttpClientFactory(module);
  }


  public static OkHttpClient proxyProvideOkHttpClient(BookApiModule instance) {
    return Preconditions.checkNotNull(
            instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
