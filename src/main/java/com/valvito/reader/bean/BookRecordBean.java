package com.valvito.reader.bean;

/**
 * Where a book is being read: the chapter and the page in it, for one book on one source.
 */
public class BookRecordBean {
    /**
     * A record is for one book on one source; both must match to find it again.
     */
    private String bookId;
    private String bookSource;
    /** Index of the chapter in the book's table of contents. */
    private int chapter;
    /** Index of the page in the chapter. */
    private int pagePos;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSource() {
        return bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        // Both indices start at 0, the first page of the first chapter.
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
