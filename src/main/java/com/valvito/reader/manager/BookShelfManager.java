package com.valvito.reader.manager;

import android.content.Context;

import com.valvito.reader.bean.Recommend;
import com.valvito.reader.db.BookshelfDatabaseHelper;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.FileUtils;
import com.valvito.reader.utils.TimeUtils;

import java.util.List;

/**
 * 书架：书籍存放在 BookshelfDatabaseHelper 的 book_shelf 表中
 */
public class BookShelfManager {

    private static BookShelfManager instance;
    private final Context context;
    private final BookshelfDatabaseHelper db;

    private BookShelfManager(Context context) {
        this.context = context;
        db = new BookshelfDatabaseHelper(context);
    }

    /** One shelf per application context. */
    public static synchronized BookShelfManager getInstance() {
        if (instance == null || instance.context != AppInfo.getContext()) {
            instance = new BookShelfManager(AppInfo.getContext());
        }
        return instance;
    }

    public List<Recommend.RecommendBooks> getBooks() {
        return db.getBooks();
    }

    /**
     * A book with this id and author is on the shelf, from any source.
     */
    public boolean isInShelf(String bookId, String author) {
        for (Recommend.RecommendBooks book : db.getBooks()) {
            if (book._id != null && book._id.equals(bookId)
                    && (author == null || book.author == null || author.equals(book.author))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the book on the shelf, or updates its row when the same id and source is there.
     */
    public void addToShelf(Recommend.RecommendBooks book) {
        for (Recommend.RecommendBooks b : db.getBooks()) {
            if (b._id != null && b._id.equals(book._id) && b.bookSource.equals(book.bookSource)) {
                db.updateBook(book);
                return;
            }
        }
        db.insertBook(book);
    }

    /**
     * Puts a book read from a local file on the shelf, under its title as id (see
     * FileUtils.getBookFile).
     */
    public void addLocalBook(String title, String bookSource) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = title;
        book.title = title;
        book.isFromSD = true;
        book.path = FileUtils.getBookFile(title).getAbsolutePath();
        book.bookSource = bookSource == null ? "" : bookSource;
        book.recentReadingTime = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
        addToShelf(book);
    }

    public void saveBooks(List<Recommend.RecommendBooks> books) {
        for (Recommend.RecommendBooks book : books) {
            addToShelf(book);
        }
    }

    public void removeFromShelf(String bookId, String bookSource) {
        db.removeBook(bookId, bookSource);
    }

    public void updateLastRead(String bookId, String bookSource) {
        db.updateRecentReadingTime(bookId, bookSource);
    }

    public void clearBooks() {
        db.clearBookshelf();
    }
}
