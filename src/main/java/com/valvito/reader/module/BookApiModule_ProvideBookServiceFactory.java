/*
 * Dagger factory for the DataManager from BookApiModule.provideBookService, whose OkHttpClient
 * dependency comes through a Provider. Each get() first asks that provider for a client and then
 * calls the module, so whether the client is shared depends on the provider. A null result throws
 * NullPointerException with the message shown.
 */
package com.valvito.reader.module;

import com.valvito.reader.network.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BookApiModule_ProvideBookServiceFactory
        implements Factory<DataManager> {
    private final BookApiModule module;

    private final Provider<OkHttpClient> okHttpClientProvider;

    public BookApiModule_ProvideBookServiceFactory(
            BookApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public DataManager get() {
        return Preconditions.checkNotNull(module.provideBookService(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BookApiModule_ProvideBookServiceFactory create(BookApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
        return new BookApiModule_ProvideBookServiceFactory(module, okHttpClientProvider);
    }

    /**
     * Proxies {@code @Provides} methods.
     */
    public static DataManager proxyProvideBookService(
            BookApiModule instance, OkHttpClient okHttpClient) {
        // Bypasses the provider and uses a client the caller already holds.
        return Preconditions.checkNotNull(
                instance.provideBookService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
    }
}
