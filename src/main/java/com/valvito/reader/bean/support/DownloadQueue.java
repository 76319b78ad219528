/*
 * Mutable record for one book download: the book id, its chapter list, start and end bounds,
 * source details, file path and recommendation data. Three flags track whether the download has
 * started, was cancelled or has finished. All fields are public and are set directly or through
 * the five-argument constructor.
 */
package com.valvito.reader.bean.support;

import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.Recommend;

import java.io.Serializable;
import java.util.List;

public class DownloadQueue implements Serializable {

    public static final int FULL_BOOK = Integer.MAX_VALUE;
    public String bookId;
    public List<BookMixAToc.mixToc.Chapters> list;
    public int start;
    public int end;
    public boolean isStartDownload = false;
    public String bookUrl;
    public String siteId;
    public boolean isCancel = false;
    public boolean isFinish = false;
    public String sourceType;
    public String filePath;
    public Recommend.RecommendBooks recommendBooks;

    public DownloadQueue() {
    }

    /**
     * Leaves the three flags false and leaves bookUrl, siteId, filePath and recommendBooks null.
     */
    public DownloadQueue(String bookId, List<BookMixAToc.mixToc.Chapters> list, int start, int end, String sourceType) {
        this.bookId = bookId;
        this.list = list;
        this.start = start;
        this.end = end;
        this.sourceType = sourceType;
    }
}
