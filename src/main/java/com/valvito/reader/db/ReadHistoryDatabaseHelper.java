/*
 * Records books in book_history as they are opened and lists them newest first, ordering by the
 * auto-assigned _id. Before inserting, saveHistory reads the most recent row so the same book is
 * not stored twice in a row. The row mapping and the transaction around the insert come from
 * DatabaseHelper.
 */
package com.valvito.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valvito.reader.bean.Recommend;

import java.util.List;

public class ReadHistoryDatabaseHelper extends DatabaseHelper {

    public ReadHistoryDatabaseHelper(Context context) {
        super(context);
    }

    public List<Recommend.RecommendBooks> getHistory() {
        Cursor cursor = queryRaw("select * from book_history order by _id desc;");
        return readBooks(cursor);
    }

    public void saveHistory(Recommend.RecommendBooks book) {
        Recommend.RecommendBooks latestBook = getLatestBook();
        // Skips a null book or id, and a book whose id equals the latest entry's. Only
        // back-to-back repeats are dropped: with history A then B, saving B adds nothing, but
        // saving A stores a second A row.
        if (book == null || book._id == null || (latestBook != null && latestBook._id != null && book._id.equals(latestBook._id))) {
            return;
        }
        ContentValues values = toContentValues(book);
        startTransaction();
        try {
            insertRow("book_history", values);
            markTransactionSuccessful();
        }
        finally {
            finishTransaction();
        }
    }

    private Recommend.RecommendBooks getLatestBook() {
        // The highest _id is the most recent insert, so limit 1 reads only that row.
        Cursor cursor = queryRaw("select * from book_history order by _id desc limit 1;");
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return readBook(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void clearHistory() {
        execSql("delete from book_history;");
    }
}
