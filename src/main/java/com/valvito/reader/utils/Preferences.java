/*
 * Wraps one SharedPreferences file in a static instance that init creates. getInstance returns
 * null until init has run, and a later init replaces the file for every caller after it.
 */
package com.valvito.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's one preference file, opened once by ReaderApplication.initPreferences.
 */
public class Preferences {

    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void init(Context context, String name, int mode) {
        instance = new Preferences(context.getSharedPreferences(name, mode));
    }

    public static Preferences getInstance() {
        return instance;
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a
     * getInt that follows already sees the new value.
     */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
