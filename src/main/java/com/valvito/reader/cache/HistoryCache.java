package com.valvito.reader.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.CacheUtils;

import java.util.List;

/**
 * The search history: the keywords searched, newest first, kept in the "history" disk cache.
 */
public class HistoryCache {

    private static final String SEARCH_HISTORY_KEY = "search_history";

    private static HistoryCache instance;

    private final Gson gson = new Gson();

    private HistoryCache() {
    }

    public static synchronized HistoryCache getInstance() {
        if (instance == null) {
            instance = new HistoryCache();
        }
        return instance;
    }

    private CacheUtils cache() {
        return CacheUtils.getCache(AppInfo.getContext(), "history");
    }

    /**
     * The saved keywords in the order they were saved, or null when none are saved.
     */
    public List<String> getSearchHistory() {
        String json = cache().getString(SEARCH_HISTORY_KEY);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Replaces the saved keywords; null clears them.
     */
    public void saveSearchHistory(List<String> keywords) {
        cache().put(SEARCH_HISTORY_KEY, gson.toJson(keywords));
    }
}
