/*
 * Sets up Glide for the app. It installs default request options: a cover placeholder, a center
 * crop followed by rounded corners, and disk caching of the transformed resource. Network loads of
 * GlideUrl models are routed through an OkHttp client that has its own timeouts, retry, SSL
 * settings from SslSocketConfig and no proxy.
 */
package com.valvito.reader.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.daily.reader.R;
import com.valvito.reader.network2.SslSocketConfig;
import com.valvito.reader.utils.DensityUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    //设置图片加载过程中的默认选项
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // These defaults apply to each request unless that request overrides them.
        builder.setDefaultRequestOptions(getRequestOptions(context));
        super.applyOptions(context, builder);
    }

    /**
     * The corner radius is 6dp converted to pixels for the given context, with a margin of 0.
     * CenterCrop runs first, so the corners are rounded on the already cropped image.
     */
    public static RequestOptions getRequestOptions(Context context) {
        //设置图片圆角角度
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.cover_default).transforms(
                new CenterCrop(), new RoundedCornersTransformation(DensityUtils.dip2px(context, 6.0F), 0));
        //设置缓存策略
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        return requestOptions;
    }

    //注册系统组件的替换
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //配置OKhttp来进行网络请求
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getGlideOkHttpClient()));
    }

    /**
     * 配置okHttpClient
     */
    private static final int DEFAULT_TIMEOUT = 25;
    private static final int READ_TIMEOUT = 60;
    /**
     * Builds a new client on each call. Connecting may take up to 25 seconds and each read up to
     * 60, and failed connections are retried.
     */
    public OkHttpClient getGlideOkHttpClient() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(SslSocketConfig.getSocketFactory(), SslSocketConfig.getTrustManager())
                .hostnameVerifier(SslSocketConfig.getHostnameVerifier())
                .proxy(Proxy.NO_PROXY)
                .build();
    }

    /**
     * 不解析其他配置文件
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip modules declared in the manifest.
        return false;
    }
}
