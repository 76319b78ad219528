package com.valvito.reader.utils;

import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stream pieces shared by the presenters: answers written to and read from the disk cache by
 * key.
 */
public class RxTransformers {

    private static final Gson GSON = new Gson();

    private static CacheUtils cache() {
        // A CacheUtils is made on each use; all of them share the "rx_cache" folder.
        return CacheUtils.getCache(AppInfo.getContext(), "rx_cache");
    }

    /**
     * Work on the io threads, answers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Subscription work runs on the io pool, and values, errors and completion reach observers
        // on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ends the stream with the lifecycle of the screen that provides it; without one, it runs on.
     */
    public static <T> ObservableTransformer<T, T> bindToLifecycle(final LifecycleProvider<?> lifecycle) {
        return upstream -> lifecycle == null ? upstream : upstream.compose(lifecycle.<T>bindToLifecycle());
    }

    /**
     * Writes each value that passes to the cache under key.
     */
    public static <T> ObservableTransformer<T, T> cacheTransformer(final String key) {
        // Values are stored with no lifetime, so they stay until a later value under the same key
        // replaces them.
        return upstream -> upstream.doOnNext(value -> cache().put(key, GSON.toJson(value)));
    }

    /**
     * The value cached under key, or nothing when none is cached.
     */
    public static <T> Observable<T> cachedObservable(final String key, final Class<T> type) {
        // defer reads the disk only at subscription time, on whatever thread subscribes. JSON that
        // Gson cannot read ends the stream with an error.
        return Observable.defer(() -> {
            String json = cache().getString(key);
            return json == null ? Observable.<T>empty() : Observable.just(GSON.fromJson(json, type));
        });
    }
}
