package com.valvito.reader.utils;

import android.content.Context;

/**
 * Cache keys built from a request's parts, and text shown in the font the user chose.
 */
public class CacheKeyUtils {

    /**
     * The parts joined with "_", e.g. buildKey("homepage", 0, 20) is "homepage_0_20".
     */
    public static String buildKey(Object... parts) {
        // No parts give "". A null part appears as "null". Parts holding "_" can collide: ("a_b",
        // "c") and ("a", "b_c") both give "a_b_c".
        StringBuilder key = new StringBuilder();
        for (Object part : parts) {
            if (key.length() > 0) {
                key.append('_');
            }
            key.append(part);
        }
        return key.toString();
    }

    /**
     * Key of one book on one source: the book's own source, its id and the source asked.
     */
    public static String buildSourceKey(String bookSource, String bookId, String source) {
        return buildKey(bookSource, bookId, source);
    }

    /**
     * The text in traditional characters unless the user reads simplified ones.
     */
    public static String translate(String text, Context context) {
        // A null text is returned as it is, whatever the font setting.
        if (text == null || AppInfo.isSimpleFontEnabled()) {
            return text;
        }
        return ChineseConverter.convert(text);
    }

    public static String translate(int resId) {
        // Uses the application's resources and context, so it works without an activity.
        return translate(AppInfo.getResources().getString(resId), AppInfo.getContext());
    }
}
