package com.valvito.reader.utils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Stream pieces shared by the presenters: answers written to and read from the disk cache by
 * key.
 */
public class RxTransformers {

    private static final Gson GSON = new Gson();

    private static CacheUtils cache() {
        return CacheUtils.getCache(AppInfo.getContext(), "rx_cache");
    }

    /**
     * Writes each value that passes to the cache under key.
     */
    public static <T> ObservableTransformer<T, T> cacheTransformer(final String key) {
        return upstream -> upstream.doOnNext(value -> cache().put(key, GSON.toJson(value)));
    }

    /**
     * The value cached under key, or nothing when none is cached.
     */
    public static <T> Observable<T> cachedObservable(final String key, final Class<T> type) {
        return Observable.defer(() -> {
            String json = cache().getString(key);
            return json == null ? Observable.<T>empty() : Observable.just(GSON.fromJson(json, type));
        });
    }
}
