/*
 * Keeps the book_shelf table in step with the user's shelf of Recommend.RecommendBooks, using the
 * row mapping, SQL wrappers and transactions it inherits from DatabaseHelper. Updates, removals
 * and reading-time stamps find a row by the pair bookId and bookSource, while setBookTop matches
 * on bookId alone. Writes that go through insertRow or updateRow run between startTransaction,
 * markTransactionSuccessful and finishTransaction. Statements sent through execSql are not wrapped
 * that way; a failure there is logged and the method returns false instead of throwing.
 */
package com.valvito.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valvito.reader.bean.Recommend;
import com.valvito.reader.utils.TimeUtils;

import java.util.List;

public class BookshelfDatabaseHelper extends DatabaseHelper{

    public BookshelfDatabaseHelper(Context context) {
        super(context);
    }

    public void updateBook(Recommend.RecommendBooks book) {
        startTransaction();
        try {
            String whereClause = "bookId = ? and bookSource = ?";
            String[] whereArgs = new String[]{book._id, book.bookSource};
            // Every mapped column is rewritten from the bean, isTop included; when no row has this
            // bookId and bookSource pair nothing changes and no row is inserted.
            updateRow("book_shelf", toContentValues(book), whereClause, whereArgs);
            markTransactionSuccessful();
        }
        finally {
            finishTransaction();
        }
    }

    public void updateRecentReadingTime(String bookId, String bookSource) {
        // The timestamp is formatted once, as the statement text is built, to millisecond
        // precision.
        execSql("update book_shelf set recentReadingTime='" + TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS") + "' where bookId=? and bookSource=?;",
                new Object[]{bookId, bookSource});
    }

    public void removeBook(String bookId, String bookSource) {
        execSql("delete from book_shelf where bookId=? and bookSource=?;", new Object[]{bookId, bookSource});
    }

    public void deleteAllBooks() {
        execSql("delete from book_shelf;");
    }

    public List<Recommend.RecommendBooks> getBooks() {
        Cursor cursor = queryRaw("select * from book_shelf;");
        return readBooks(cursor);
    }

    public void setBookTop(String bookId, boolean top) {
        // Clearing every flag first leaves at most one bookId marked on top; called with top
        // false, the method simply unmarks all rows.
        clearTopFlags();
        // Matches bookId without bookSource, so a book stored under several sources is marked in
        // each of them.
        execSql("update book_shelf set isTop=" + (top ? 1 : 0) + " where bookId=?;", new Object[]{bookId});
    }

    public void insertBook(Recommend.RecommendBooks book) {
        ContentValues values = toContentValues(book);
        startTransaction();
        try {
            insertRow("book_shelf", values);
            markTransactionSuccessful();
        }
        finally {
            finishTransaction();
        }
    }

    public void insertBooks(List<Recommend.RecommendBooks> books) {
        // An empty list skips the transaction entirely.
        if (!books.isEmpty()) {
            ContentValues[] valuesArray = new ContentValues[books.size()];
            for (int i = 0; i < books.size(); i++) {
                valuesArray[i] = toContentValues(books.get(i));
            }
            insertValues(valuesArray);
        }
    }

    private void clearTopFlags() {
        execSql("update book_shelf set isTop=0;");
    }

    private void insertValues(ContentValues[] values) {
        startTransaction();
        try {
            // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so one bad row
            // does not stop the loop or roll back the rows before it.
            for (ContentValues value : values) {
                insertRow("book_shelf", value);
            }
            markTransactionSuccessful();
        }
        finally {
            finishTransaction();
        }
    }

    public void clearBookshelf() {
        execSql("delete from book_shelf;");
    }
}
