package com.valvito.reader.component;

import android.content.Context;

import com.valvito.reader.module.AppModule;
import com.valvito.reader.module.BookApiModule;
import com.valvito.reader.module.BookApiModule_ProvideBiBookApiServiceFactory;
import com.valvito.reader.module.BookApiModule_ProvideBookServiceFactory;
import com.valvito.reader.module.BookApiModule_ProvideFanWenBookServiceFactory;
import com.valvito.reader.module.BookApiModule_ProvideOkHttpClientFactory;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;

import dagger.internal.Preconditions;

/**
 * Root component: each getter goes through the module factories, which cache nothing; the
 * clients themselves are singletons of their classes.
 */
public final class DaggerAppComponent implements AppComponent {
    private AppModule appModule;
    private BookApiModule_ProvideOkHttpClientFactory provideOkHttpClientProvider;
    private BookApiModule_ProvideBookServiceFactory provideBookServiceProvider;
    private BookApiModule_ProvideFanWenBookServiceFactory provideFanWenBookServiceProvider;
    private BookApiModule_ProvideBiBookApiServiceFactory provideBiBookApiServiceProvider;

    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.appModule = builder.appModule;
        this.provideOkHttpClientProvider = BookApiModule_ProvideOkHttpClientFactory.create(builder.bookApiModule);
        this.provideBookServiceProvider = BookApiModule_ProvideBookServiceFactory.create(builder.bookApiModule, provideOkHttpClientProvider);
        this.provideFanWenBookServiceProvider = BookApiModule_ProvideFanWenBookServiceFactory.create(builder.bookApiModule);
        this.provideBiBookApiServiceProvider = BookApiModule_ProvideBiBookApiServiceFactory.create(builder.bookApiModule);
    }

    @Override
    public DataManager getReaderApi() {
        return provideBookServiceProvider.get();
    }

    @Override
    public ApiClient getFanwenBookApi() {
        return provideFanWenBookServiceProvider.get();
    }

    @Override
    public SchedulerProvider getBiBookApi() {
        return provideBiBookApiServiceProvider.get();
    }

    @Override
    public Context getContext() {
        return Preconditions.checkNotNull(appModule.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static final class Builder {
        private AppModule appModule;
        private BookApiModule bookApiModule;

        private Builder() {
        }

        /**
         * Both modules must be set: the app module carries the context, which has no default.
         */
        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (bookApiModule == null) {
                this.bookApiModule = new BookApiModule();
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder bookApiModule(BookApiModule bookApiModule) {
            this.bookApiModule = Preconditions.checkNotNull(bookApiModule);
            return this;
        }
    }
}
