/*
 * Dagger factory that supplies the SchedulerProvider from BookApiModule.provideBiBookApiService.
 * get() calls the module method anew each time and turns a null result into a NullPointerException
 * carrying the given message. proxyProvideBiBookApiService does the same for a module instance
 * passed in directly.
 */
package com.valvito.reader.module;

import com.valvito.reader.network.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookApiModule_ProvideBiBookApiServiceFactory
        implements Factory<SchedulerProvider> {
    private final BookApiModule module;

    public BookApiModule_ProvideBiBookApiServiceFactory(
            BookApiModule module) {
        this.module = module;
    }

    @Override
    public SchedulerProvider get() {
        return Preconditions.checkNotNull(module.provideBiBookApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Binds a new factory to one module instance; the factory caches no result.
     */
    public static BookApiModule_ProvideBiBookApiServiceFactory create(BookApiModule module) {
        return new BookApiModule_ProvideBiBookApiServiceFactory(module);
    }

    /**
     * Proxies {@code @Provides} methods.
     */
    public static SchedulerProvider proxyProvideBiBookApiService(BookApiModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBiBookApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
