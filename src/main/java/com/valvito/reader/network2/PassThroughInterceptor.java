package com.valvito.reader.network2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands each request on unchanged.
 */
public class PassThroughInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Same request on, response back as received.
        return chain.proceed(chain.request());
    }
}
