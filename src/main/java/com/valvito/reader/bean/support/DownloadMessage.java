package com.valvito.reader.bean.support;

/**
 * Event the download service posts when a queue is accepted, refused, stopped or finished; the
 * reader of the same book shows the message.
 */
public class DownloadMessage {
    public String bookId;
    public String message;
    /**
     * True when the queue has ended (finished or stopped), so the chapter list can be redrawn.
     */
    public boolean isComplete;

    /**
     * isComplete true only when the queue has ended.
     */
    public DownloadMessage(String bookId, String message, boolean isComplete) {
        this.bookId = bookId;
        this.message = message;
        this.isComplete = isComplete;
    }
}
