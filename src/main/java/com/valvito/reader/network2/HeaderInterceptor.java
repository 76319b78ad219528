package com.valvito.reader.network2;

import com.valvito.reader.utils.AppInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's user agent with every request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", AppInfo.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
