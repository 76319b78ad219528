package com.valvito.reader.bean.support;

/**
 * Event the download service posts for each chapter it stores or finds already stored; message
 * reads like "title (3/20)".
 */
public class DownloadProgress {
    public String bookId;
    public String message;
    /**
     * Whether the reader shows the message.
     */
    public boolean display;

    /**
     * display false keeps the message from the reader.
     */
    public DownloadProgress(String bookId, String message, boolean display) {
        this.bookId = bookId;
        this.message = message;
        this.display = display;
    }
}
