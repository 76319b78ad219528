package com.valvito.reader.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small disk cache: one folder per cache name under the app's cache dir, one file per key, each
 * value with an optional lifetime.
 */
public class CacheUtils {

    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    public static CacheUtils getCache(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // The folder is made on every call; an existing one is kept with its files.
        dir.mkdirs();
        return new CacheUtils(dir);
    }

    /**
     * Keeps value for saveTimeSeconds seconds; 0 or less keeps it until it is replaced.
     */
    public void put(String key, String value, int saveTimeSeconds) {
        // The file's first line is the expiry time in milliseconds, 0 meaning never. For example,
        // 60 seconds stored at time T gives T + 60000.
        long expiry = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0;
        try {
            Files.write(new File(dir, key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.errorWithThrowable("cache write failed: " + key, e);
        }
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    /**
     * The stored value, or null when there is none or its time is up (the file is then removed).
     */
    public String getString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A file without a newline gives -1 here. The substring then throws, and the catch
            // returns null.
            int cut = text.indexOf('\n');
            long expiry = Long.parseLong(text.substring(0, cut));
            // An expired value is removed when it is read; nothing removes it earlier.
            if (expiry > 0 && System.currentTimeMillis() > expiry) {
                file.delete();
                return null;
            }
            return text.substring(cut + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
