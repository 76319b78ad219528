package com.valvito.reader.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvito.reader.bean.BookRecordBean;
import com.valvito.reader.bean.SharedPreferenceRecord;
import com.valvito.reader.bean.support.BookMark;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Per-device reading records and display flags, kept in their own preference file.
 */
public class BookRecordStore {

    private static BookRecordStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private BookRecordStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("book_record", Context.MODE_PRIVATE);
    }

    /** One store per application context. */
    public static synchronized BookRecordStore getInstance() {
        if (instance == null || instance.context != AppInfo.getContext()) {
            instance = new BookRecordStore(AppInfo.getContext());
        }
        return instance;
    }

    /**
     * The stored reading positions (keys holding "-chapter-" or "-startPos-"), for account sync.
     */
    public List<SharedPreferenceRecord> getSharedRecords() {
        List<SharedPreferenceRecord> records = new ArrayList<>();
        for (Map.Entry<String, ?> entry : Preferences.getInstance().getAll().entrySet()) {
            if (entry.getKey().contains("-chapter-") || entry.getKey().contains("-startPos-")) {
                SharedPreferenceRecord record = new SharedPreferenceRecord();
                record.key = entry.getKey();
                record.value = entry.getValue();
                records.add(record);
            }
        }
        return records;
    }

    /** Covers are not loaded in no-image mode. */
    public boolean isNoImageMode() {
        return prefs.getBoolean("no_image_mode", false);
    }

    private static String chapterKey(String bookId, String source) {
        return bookId + "-chapter-" + source;
    }

    private static String startPosKey(String bookId, String source) {
        return bookId + "-startPos-" + source;
    }

    /**
     * Where the book was left on that source: chapter and page 0 for a book not read yet.
     */
    public BookRecordBean getBookRecord(String bookId, String source) {
        BookRecordBean record = new BookRecordBean();
        record.setBookId(bookId);
        record.setBookSource(source);
        record.setChapter(Preferences.getInstance().getInt(chapterKey(bookId, source), 0));
        record.setPagePos(Preferences.getInstance().getInt(startPosKey(bookId, source), 0));
        return record;
    }

    /**
     * Keeps the place of record's book (in the app's preferences, where account sync finds it).
     */
    public void saveBookRecord(BookRecordBean record) {
        Preferences.getInstance().putInt(chapterKey(record.getBookId(), record.getBookSource()), record.getChapter());
        Preferences.getInstance().putInt(startPosKey(record.getBookId(), record.getBookSource()), record.getPagePos());
    }

    private static String bookMarksKey(String source, String bookId) {
        return "marks-" + source + "-" + bookId;
    }

    /**
     * The book's bookmarks in the order they were added; an empty list when there are none.
     */
    public List<BookMark> getBookMarks(String source, String bookId) {
        String json = prefs.getString(bookMarksKey(source, bookId), null);
        List<BookMark> marks = json == null ? null
                : new Gson().<List<BookMark>>fromJson(json, new TypeToken<List<BookMark>>() {}.getType());
        return marks == null ? new ArrayList<BookMark>() : marks;
    }

    /**
     * Adds the bookmark after the others; false, and nothing added, when the book already has one
     * at the same chapter and page.
     */
    public boolean addBookMark(String source, String bookId, BookMark bookMark) {
        List<BookMark> marks = getBookMarks(source, bookId);
        for (BookMark mark : marks) {
            if (mark.chapter == bookMark.chapter && mark.startPos == bookMark.startPos) {
                return false;
            }
        }
        marks.add(bookMark);
        prefs.edit().putString(bookMarksKey(source, bookId), new Gson().toJson(marks)).apply();
        return true;
    }

    public void clearBookMarks(String source, String bookId) {
        prefs.edit().remove(bookMarksKey(source, bookId)).apply();
    }
}
