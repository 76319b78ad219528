package com.valvito.reader.crawler;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.CacheUtils;
import com.valvito.reader.utils.LogUtils;

import java.util.Objects;

/**
 * The switchable book sites ("switchsourceN"), keyed by config id. They are the source configs
 * that TipsPresenter.fetchSourceConfig keeps in the cache under "sources_config_key": every read
 * of sourceConfigs or sources first takes up a newer cached list, so sites appear as soon as the
 * fetch has answered.
 */
public class SourceManager {

    /**
     * Key under which TipsPresenter.fetchSourceConfig caches the list.
     */
    static final String CONFIG_CACHE_KEY = "sources_config_key";

    /**
     * The cache that RxTransformers.cacheTransformer writes to.
     */
    private static final String CACHE_NAME = "rx_cache";

    /**
     * The site configs by id.
     */
    public static final SparseArray<SourceConfig> sourceConfigs = new CachedArray<>();

    /**
     * One Source per config id.
     */
    public static final SparseArray<Source> sources = new CachedArray<>();

    /**
     * The cached text that the arrays were last filled from.
     */
    private static String loadedJson;

    private SourceManager() {
    }

    /**
     * The ids of the sites that searches may use: every configured site.
     */
    public static SparseBooleanArray getEnabledSources() {
        SparseBooleanArray enabled = new SparseBooleanArray();
        synchronized (SourceManager.class) {
            refresh();
            for (int i = 0; i < ((CachedArray<SourceConfig>) sourceConfigs).count(); i++) {
                enabled.put(((CachedArray<SourceConfig>) sourceConfigs).idAt(i), true);
            }
        }
        return enabled;
    }

    /**
     * Fills the arrays again when the cached list differs from the one they hold (none cached
     * empties them). A Source whose id stays keeps its state (its search referer).
     */
    public static synchronized void refresh() {
        Context context = AppInfo.getContext();
        if (context == null) {
            return;
        }
        String json = CacheUtils.getCache(context, CACHE_NAME).getString(CONFIG_CACHE_KEY);
        if (Objects.equals(json, loadedJson)) {
            return;
        }
        loadedJson = json;
        CachedArray<SourceConfig> configArray = (CachedArray<SourceConfig>) sourceConfigs;
        CachedArray<Source> sourceArray = (CachedArray<Source>) sources;
        SparseArray<Source> previous = new SparseArray<>();
        for (int i = 0; i < sourceArray.count(); i++) {
            previous.put(sourceArray.idAt(i), sourceArray.itemAt(i));
        }
        configArray.clear();
        sourceArray.clear();
        SourceConfigList list = null;
        try {
            list = json == null ? null : new Gson().fromJson(json, SourceConfigList.class);
        } catch (RuntimeException e) {
            LogUtils.errorWithThrowable("source configs unreadable", e);
        }
        if (list == null || list.sourceConfigs == null) {
            return;
        }
        for (SourceConfig config : list.sourceConfigs) {
            if (config == null) {
                continue;
            }
            configArray.put(config.id, config);
            Source source = previous.get(config.id);
            if (source == null) {
                source = new Source(config.id, config.host);
            }
            source.name = config.host;
            sourceArray.put(config.id, source);
        }
    }

    /**
     * A SparseArray whose reads first bring SourceManager up to date with the cache.
     */
    private static final class CachedArray<E> extends SparseArray<E> {

        @Override
        public E get(int key) {
            synchronized (SourceManager.class) {
                refresh();
                return super.get(key, null);
            }
        }

        @Override
        public E get(int key, E valueIfKeyNotFound) {
            synchronized (SourceManager.class) {
                refresh();
                return super.get(key, valueIfKeyNotFound);
            }
        }

        @Override
        public int size() {
            synchronized (SourceManager.class) {
                refresh();
                return super.size();
            }
        }

        @Override
        public int keyAt(int index) {
            synchronized (SourceManager.class) {
                refresh();
                return super.keyAt(index);
            }
        }

        @Override
        public E valueAt(int index) {
            synchronized (SourceManager.class) {
                refresh();
                return super.valueAt(index);
            }
        }

        /**
         * size() without the refresh, for SourceManager's own use.
         */
        int count() {
            return super.size();
        }

        /**
         * keyAt(index) without the refresh.
         */
        int idAt(int index) {
            return super.keyAt(index);
        }

        /**
         * valueAt(index) without the refresh.
         */
        E itemAt(int index) {
            return super.valueAt(index);
        }
    }
}
