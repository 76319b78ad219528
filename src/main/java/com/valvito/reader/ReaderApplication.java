/*
 * Sets up process-wide state when the app starts. It initialises app info and stores itself as a
 * static instance. It then builds the dependency component, opens the shared preferences and
 * starts ads. Last, it installs a global RxJava error handler that sorts errors that had no
 * subscriber left to receive them. The class also holds a static ad configuration, which readers
 * get through a getter that fills in default values for any field still missing.
 */
package com.valvito.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerAppComponent;
import com.valvito.reader.module.AppModule;
import com.valvito.reader.module.BookApiModule;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.Preferences;
import com.valvito.reader.utils.ToastUtils;

import io.reactivex.exceptions.UndeliverableException;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

public class ReaderApplication extends MultiDexApplication {
    private static ReaderApplication instance;

    private AppComponent appComponent;
    private static AdInterstitialTime adConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);
        // Set before the component and preferences are built, so code they trigger can already
        // reach getInstance; before onCreate runs, getInstance returns null.
        instance = this;
        initComponent();
        initPreferences();
        AppInfo.initAds(this);
        // RxJava sends here any error it cannot deliver to a subscriber, for example one raised
        // after disposal; installing a handler replaces the default of passing it to the thread's
        // uncaught handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(ReaderApplication::handleRxError);
    }

    private static void handleRxError(Throwable ex) throws Exception {
        if (ex instanceof UndeliverableException) {
            // Unwraps one level so the checks below test the real error; if the cause is null, no
            // instanceof check matches, and the error ends in the toast-and-log branch.
            ex = ex.getCause();
        }
        // Network failures and interruptions usually come from streams that were already
        // cancelled, so they are dropped silently.
        if (ex instanceof IOException || ex instanceof SocketException) {
            return;
        }
        if (ex instanceof InterruptedException) {
            return;
        }
        // Programming errors are forwarded to the current thread's uncaught handler, which
        // normally ends the process instead of hiding the bug.
        if (ex instanceof NullPointerException || ex instanceof IllegalArgumentException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
            return;
        }
        if (ex instanceof IllegalStateException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
            return;
        }
        try {
            // A Toast must be shown on the main thread, while this handler may run on any
            // scheduler thread, so the message is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(ReaderApplication::showLoadError);
        } catch (Exception ignored) {

        }
        LogUtils.verboseWithThrowable("Undeliverable exception received, not sure what to do", ex);
    }

    private static void showLoadError() {
        ToastUtils.show("加載失敗！");
    }

    public static ReaderApplication getInstance() {
        return instance;
    }

    /**
     * Fills defaults on every read, not only when the object is first created, so a config passed
     * to the setter with null or empty fields gets them completed here. The same static object is
     * returned each time, so callers share and change one instance.
     */
    public AdInterstitialTime getAdInterstitialTime() {
        if (adConfig == null) {
            adConfig = new AdInterstitialTime();
        }
        if (adConfig.skipAds == null) {
            adConfig.skipAds = new ArrayList<>();
            adConfig.skipAds.add("FanwenCategoryListFragment");
            adConfig.skipAds.add("SubCategoryFragment");
            adConfig.skipAds.add("ShuangWenFragment");
            adConfig.skipAds.add("SummaryFragment");
        }
        // The custom bookshelf default applies only when the running package id equals this exact
        // value; for any other package it stays null.
        if (adConfig.customBookSelf == null && "com.coolxx.reader".equals(getPackageName())) {
            adConfig.customBookSelf = new AdInterstitialTime.CustomBookSelf();
            adConfig.customBookSelf.type = "xxreader";
            adConfig.customBookSelf.tabName = Arrays.asList("首頁", "排行", "分類", "發現", "全本");
        }
        if (TextUtils.isEmpty(adConfig.kanxsUrl)) {
            adConfig.kanxsUrl = "read.zbgsw.com";
        }
        return adConfig;
    }

    /**
     * Writes the static field, so the change is seen everywhere; passing null makes the next get
     * build a fresh default config.
     */
    public void setAdInterstitialTime(AdInterstitialTime adConfig) {
        this.adConfig = adConfig;
    }

    private void initComponent() {
        // Built once in onCreate; getAppComponent returns null if it is called before that.
        appComponent = DaggerAppComponent.builder()
                .bookApiModule(new BookApiModule())
                .appModule(new AppModule(this))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    protected void initPreferences() {
        // The preference file name is derived from the package name, so each package id gets its
        // own store.
        Preferences.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);

    }

}
