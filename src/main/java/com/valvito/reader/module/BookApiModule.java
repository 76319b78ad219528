/*
 * Dagger module that builds the OkHttp clients behind the app's network services. All four
 * builders share the same settings: a 21-second connect timeout, a 60-second read timeout, retry
 * on connection failure, HeaderInterceptor first, no proxy, and a TLS setup chosen by API level.
 * They differ only in the second interceptor, which is request logging, CharsetFixInterceptor or
 * PassThroughInterceptor. The providers carry no scope annotation, so Dagger calls them, and
 * builds a fresh client, each time the type is requested.
 */
package com.valvito.reader.module;

import android.os.Build;

import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.network2.CharsetFixInterceptor;
import com.valvito.reader.network2.HeaderInterceptor;
import com.valvito.reader.network2.HttpLogger;
import okhttp3.logging.HttpLoggingInterceptor;
import com.valvito.reader.network2.PassThroughInterceptor;
import com.valvito.reader.network2.SslSocketConfig;
import com.valvito.reader.network2.TlsSocketFactory;

import dagger.Module;
import dagger.Provides;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@Module
public class BookApiModule {

    /**
     * Both timeouts are counted in seconds through TimeUnit.SECONDS.
     */
    private static final int CONNECT_TIMEOUT = 21;
    private static final int READ_TIMEOUT = 60;

    @Provides
    public OkHttpClient provideOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BASIC level logs only the request and response lines, without headers or bodies, and
        // writes them through HttpLogger.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request as HeaderInterceptor passes it on.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .proxy(Proxy.NO_PROXY);

        // Above API 19, the socket factory comes from SslSocketConfig. On API 19 and below, it is
        // a TlsSocketFactory wrapped around TlsSocketFactory.create(). Both branches use the same
        // trust manager and hostname verifier.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            builder.sslSocketFactory(SslSocketConfig.getSocketFactory(), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        } else {
            builder.sslSocketFactory(new TlsSocketFactory(TlsSocketFactory.create()), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        }

        return builder.build();
    }


    @Provides
    protected DataManager provideBookService(OkHttpClient okHttpClient) {

        // The client arrives from provideOkHttpClient through Dagger, so it carries the logging
        // interceptor.
        return DataManager.getInstance(okHttpClient);
    }

    @Provides
    protected ApiClient provideFanWenBookService() {
        CharsetFixInterceptor interceptor = new CharsetFixInterceptor();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .proxy(Proxy.NO_PROXY);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            builder.sslSocketFactory(SslSocketConfig.getSocketFactory(), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        } else {
            builder.sslSocketFactory(new TlsSocketFactory(TlsSocketFactory.create()), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        }

        return ApiClient.getInstance(builder.build());
    }

    @Provides
    protected SchedulerProvider provideBiBookApiService() {
        // Built like the other clients, with PassThroughInterceptor in the second slot.
        PassThroughInterceptor interceptor = new PassThroughInterceptor();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .proxy(Proxy.NO_PROXY);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            builder.sslSocketFactory(SslSocketConfig.getSocketFactory(), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        } else {
            builder.sslSocketFactory(new TlsSocketFactory(TlsSocketFactory.create()), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        }

        return SchedulerProvider.getInstance(builder.build());
    }


    /**
     * Static and outside Dagger, for callers without injection. It sets up the client the same way
     * as provideFanWenBookService but returns the client itself.
     */
    public static OkHttpClient getOkHttpClient() {
        CharsetFixInterceptor interceptor = new CharsetFixInterceptor();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .proxy(Proxy.NO_PROXY);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            builder.sslSocketFactory(SslSocketConfig.getSocketFactory(), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        } else {
            builder.sslSocketFactory(new TlsSocketFactory(TlsSocketFactory.create()), SslSocketConfig.getTrustManager())
                    .hostnameVerifier(SslSocketConfig.getHostnameVerifier());
        }

        return builder.build();
    }
}
