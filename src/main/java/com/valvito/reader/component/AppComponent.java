/*
 * Dagger component built from AppModule and BookApiModule that exposes a DataManager, an
 * ApiClient, a SchedulerProvider and a Context to components that depend on it.
 */
package com.valvito.reader.component;

import android.content.Context;

import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.module.AppModule;
import com.valvito.reader.module.BookApiModule;

import dagger.Component;

@Component(modules = {AppModule.class, BookApiModule.class})
public interface AppComponent {

    DataManager getReaderApi();

    ApiClient getFanwenBookApi();

    SchedulerProvider getBiBookApi();

    Context getContext();
}
