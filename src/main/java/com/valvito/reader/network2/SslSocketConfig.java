package com.valvito.reader.network2;

import java.security.KeyStore;
import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS setup of the app's HTTP clients: the platform's default trust manager, socket factory and
 * hostname verifier.
 */
public class SslSocketConfig {

    public static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            factory.init((KeyStore) null);
            // The first X509 manager wins; none at all ends in the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (GeneralSecurityException e) {
            // Unchecked, so callers building a client need not catch security exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory getSocketFactory() {
        try {
            // Each call builds a new context; nothing is cached.
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and random let the provider pick its defaults.
            context.init(null, new TrustManager[]{getTrustManager()}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The verifier that Android's HttpsURLConnection uses by default (OkHttp's); the JDK's own
     * default, which a JVM host hands out instead, refuses every name.
     */
    public static HostnameVerifier getHostnameVerifier() {
        // The same shared instance on every call.
        return OkHostnameVerifier.INSTANCE;
    }
}
