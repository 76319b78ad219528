/*
 * Opens the BookReader.db SQLite database at schema version 1 and gives subclasses thin wrappers
 * for inserts, updates, raw queries, statement execution and transactions. It also maps between a
 * Recommend.RecommendBooks and a table row. book_shelf and book_history share one column layout,
 * so readBook and toContentValues serve both tables. Subclasses build rows with toContentValues,
 * write them inside startTransaction, markTransactionSuccessful and finishTransaction, and read
 * results back through queryRaw followed by readBooks, which also closes the cursor.
 */
package com.valvito.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valvito.reader.bean.Recommend;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    /**
     * readDb and writeDb are set only by the one-argument constructor, and every wrapper below
     * goes through them.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public DatabaseHelper(Context context) {
        this(context, "BookReader.db", null, 1);
        // Opening the handles here runs onCreate on first use, so both tables exist before any
        // subclass method runs.
        readDb = getReadableDatabase();
        writeDb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are stored as the integers 0 or 1. _id is the SQLite row id assigned on insert,
        // separate from the book's own bookId column.
        db.execSQL("CREATE TABLE IF NOT EXISTS book_shelf" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "bookId TEXT," +
                "author TEXT," +
                "cover TEXT," +
                "shortIntro TEXT," +
                "title TEXT," +
                "hasCp boolean," +
                "isTop boolean," +
                "isSeleted boolean," +
                "showCheckBox boolean," +
                "isFromSD boolean," +
                "path TEXT," +
                "latelyFollower INTEGER," +
                "retentionRatio INTEGER," +
                "updated TEXT," +
                "chaptersCount INTEGER," +
                "lastChapter TEXT," +
                "recentReadingTime TEXT," +
                "bookSource TEXT," +
                "readTime INTEGER" +
                ");");
        // Same columns as book_shelf, which lets one mapping serve both tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS book_history" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "bookId TEXT," +
                "author TEXT," +
                "cover TEXT," +
                "shortIntro TEXT," +
                "title TEXT," +
                "hasCp boolean," +
                "isTop boolean," +
                "isSeleted boolean," +
                "showCheckBox boolean," +
                "isFromSD boolean," +
                "path TEXT," +
                "latelyFollower INTEGER," +
                "retentionRatio INTEGER," +
                "updated TEXT," +
                "chaptersCount INTEGER," +
                "lastChapter TEXT," +
                "recentReadingTime TEXT," +
                "bookSource TEXT," +
                "readTime INTEGER" +
                ");");
    }

    protected long insertRow(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return writeDb.insert(table, null, values);
    }

    public long updateRow(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed, which is 0 when the where clause matches nothing.
        return writeDb.update(table, values, whereClause, whereArgs);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only logs; no migration runs, so existing tables stay exactly as they are.
        Log.i("BookReader", "db upgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
    }

    public Cursor queryRaw(String sql) {
        // No bind arguments are passed, so the SQL must be complete as given; the caller owns the
        // returned cursor and must close it, as readBooks does.
        return readDb.rawQuery(sql, null);
    }

    /**
     * Logs the failing SQL and returns false instead of rethrowing the SQLException.
     */
    public boolean execSql(String sql) {
        try {
            writeDb.execSQL(sql);
            return true;
        } catch (SQLException e) {
            Log.e("BookReader", "execSQL(1) failed! sql=" + sql, e);
            return false;
        }
    }

    /**
     * Same as the one-argument form, with values bound to the ? placeholders in order.
     */
    public boolean execSql(String sql, Object[] bindArgs) {
        try {
            writeDb.execSQL(sql, bindArgs);
            return true;
        } catch (SQLException e) {
            Log.e("BookReader", "execSQL failed! sql=" + sql, e);
            return false;
        }
    }

    public void startTransaction() {
        // Must be paired with finishTransaction, normally in a finally block, or the transaction
        // stays open on writeDb.
        writeDb.beginTransaction();
    }

    public void markTransactionSuccessful() {
        // Without this call, finishTransaction rolls back every write made since startTransaction.
        writeDb.setTransactionSuccessful();
    }

    public void finishTransaction() {
        // Commits if markTransactionSuccessful was called since startTransaction, otherwise rolls
        // back.
        writeDb.endTransaction();
    }

    @Override
    public void close(){
        // The null checks cover an instance built only through the four-argument constructor,
        // which never opens these handles.
        if(readDb != null){
            readDb.close();
        }
        if(writeDb != null){
            writeDb.close();
        }
    }

    protected List<Recommend.RecommendBooks> readBooks(Cursor cursor) {
        List<Recommend.RecommendBooks> books = new ArrayList<>();
        try {
            // On an empty result isAfterLast is already true, so the loop never runs and an empty
            // list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                books.add(readBook(cursor));
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            // a read error ends the list early
        }
        finally {
            // A null cursor gets here through the catch above, after moveToFirst throws, so the
            // result is then an empty list.
            if (cursor != null) {
                cursor.close();
            }
        }
        return books;
    }

    protected Recommend.RecommendBooks readBook(Cursor cursor) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        // The bean's _id takes the bookId column, not the table's own _id, so the row id is never
        // read back.
        book._id = cursor.getString(cursor.getColumnIndex("bookId"));
        book.author = cursor.getString(cursor.getColumnIndex("author"));
        book.cover = cursor.getString(cursor.getColumnIndex("cover"));
        book.shortIntro = cursor.getString(cursor.getColumnIndex("shortIntro"));
        book.title = cursor.getString(cursor.getColumnIndex("title"));
        // Any nonzero integer reads as true, matching the 1 or 0 that toContentValues writes.
        book.hasCp = cursor.getInt(cursor.getColumnIndex("hasCp")) != 0;
        book.isTop = cursor.getInt(cursor.getColumnIndex("isTop")) != 0;
        book.isSeleted = cursor.getInt(cursor.getColumnIndex("isSeleted")) != 0;
        book.showCheckBox = cursor.getInt(cursor.getColumnIndex("showCheckBox")) != 0;
        book.isFromSD = cursor.getInt(cursor.getColumnIndex("isFromSD")) != 0;
        book.path = cursor.getString(cursor.getColumnIndex("path"));
        book.latelyFollower = cursor.getInt(cursor.getColumnIndex("latelyFollower"));
        book.retentionRatio = cursor.getDouble(cursor.getColumnIndex("retentionRatio"));
        book.updated = cursor.getString(cursor.getColumnIndex("updated"));
        book.chaptersCount = cursor.getInt(cursor.getColumnIndex("chaptersCount"));
        book.lastChapter = cursor.getString(cursor.getColumnIndex("lastChapter"));
        book.recentReadingTime = cursor.getString(cursor.getColumnIndex("recentReadingTime"));
        book.bookSource = cursor.getString(cursor.getColumnIndex("bookSource"));
        // Every column is looked up by name, so the order of columns in the table does not matter.
        book.readTime = cursor.getLong(cursor.getColumnIndex("readTime"));
        return book;
    }

    protected ContentValues toContentValues(Recommend.RecommendBooks book) {
        ContentValues contentValues = new ContentValues();
        // Mirrors readBook: the bean's _id goes into bookId, and the table's _id is left out so
        // SQLite assigns it on insert.
        contentValues.put("bookId", book._id);
        contentValues.put("author", book.author);
        contentValues.put("cover", book.cover);
        contentValues.put("shortIntro", book.shortIntro);
        contentValues.put("title", book.title);
        // Booleans are written as 1 or 0.
        contentValues.put("hasCp", book.hasCp ? 1 : 0);
        contentValues.put("isTop", book.isTop ? 1 : 0);
        contentValues.put("isSeleted", book.isSeleted ? 1 : 0);
        contentValues.put("showCheckBox", book.showCheckBox ? 1 : 0);
        contentValues.put("isFromSD", book.isFromSD ? 1 : 0);
        contentValues.put("path", book.path);
        contentValues.put("latelyFollower", book.latelyFollower);
        contentValues.put("retentionRatio", book.retentionRatio);
        contentValues.put("updated", book.updated);
        contentValues.put("chaptersCount", book.chaptersCount);
        contentValues.put("lastChapter", book.lastChapter);
        contentValues.put("recentReadingTime", book.recentReadingTime);
        contentValues.put("bookSource", book.bookSource);
        contentValues.put("readTime", book.readTime);
        return contentValues;
    }
}
