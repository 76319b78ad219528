package com.valvito.reader.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Hands the application context to the graph.
 */
@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
