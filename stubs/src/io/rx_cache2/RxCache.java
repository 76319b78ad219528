/*
 * Replacement for RxCache (io.rx_cache2), which is not served here: the members that the app
 * calls, written from its calls. Providers are interfaces whose methods take the loading
 * Observable, a DynamicKey and an EvictDynamicKey; answers are kept by method and key, in memory
 * as JSON files, until an evict asks for a fresh load.
 */
package io.rx_cache2;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;

public final class RxCache {
    private final File directory;
    private final Gson gson = new Gson();

    private RxCache(File directory) {
        this.directory = directory;
    }

    /** An implementation of the providers interface that answers from the cache. */
    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Observable<Object> loader = (Observable<Object>) args[0];
                    String key = method.getName();
                    EvictProvider evict = null;
                    for (int i = 1; i < args.length; i++) {
                        if (args[i] instanceof DynamicKey) {
                            key += "$" + ((DynamicKey) args[i]).getDynamicKey();
                        } else if (args[i] instanceof EvictProvider) {
                            evict = (EvictProvider) args[i];
                        }
                    }
                    Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                    return load(key, type, loader, evict != null && evict.evict());
                });
    }

    private Observable<Object> load(String key, Type type, Observable<Object> loader, boolean evict) {
        return Observable.defer(() -> {
            File file = new File(directory, Integer.toHexString(key.hashCode()) + ".json");
            if (evict) {
                file.delete();
            } else if (file.exists()) {
                Object cached = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
                if (cached != null) {
                    return Observable.just(cached);
                }
            }
            return loader.doOnNext(value -> {
                try {
                    directory.mkdirs();
                    Files.write(file.toPath(), gson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // Not kept: the next call loads again.
                }
            });
        });
    }

    public static final class Builder {
        /**
         * Takes only the directory, while RxCache's persistence also needs a Jolyglot instance.
         */
        public RxCache persistence(File directory) {
            return new RxCache(directory);
        }
    }
}
