package com.valvito.reader.network2;

import com.valvito.reader.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes OkHttp's log lines to the app log.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    /**
     * Every line goes out at debug level, whatever the interceptor's level.
     */
    @Override
    public void log(String message) {
        LogUtils.debug(message);
    }
}
