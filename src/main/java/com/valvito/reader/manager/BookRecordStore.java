package com.valvito.reader.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvito.reader.utils.AppInfo;

/**
 * Per-device reading records and display flags, kept in their own preference file.
 */
public class BookRecordStore {

    private static BookRecordStore instance;
    private final SharedPreferences prefs;

    private BookRecordStore(Context context) {
        prefs = context.getSharedPreferences("book_record", Context.MODE_PRIVATE);
    }

    public static synchronized BookRecordStore getInstance() {
        if (instance == null) {
            instance = new BookRecordStore(AppInfo.getContext());
        }
        return instance;
    }

    /** Covers are not loaded in no-image mode. */
    public boolean isNoImageMode() {
        return prefs.getBoolean("no_image_mode", false);
    }
}
