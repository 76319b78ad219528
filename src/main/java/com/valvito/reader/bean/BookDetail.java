package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

/**
 * Zhuishu book detail response.
 */
public class BookDetail extends Base {
    /**
     * _id keeps the key name used by the response.
     */
    public String _id;
    public String title;
    public String author;
    public String cover;
    public String longIntro;
    /**
     * Category name, and the category's id in the daily API (for recommendations).
     */
    public String cat;
    public String catId;
    /**
     * lastChapter is a title as sent, not an index.
     */
    public String lastChapter;
    /**
     * Time of the last update, "yyyy-MM-dd HH:mm:ss".
     */
    public String updated;
    public int wordCount;
    public int latelyFollower;
    public String retentionRatio;
    /**
     * True while the book is still being written.
     */
    public boolean isSerial;
    /**
     * chaptersCount is 0 when the response leaves it out.
     */
    public int chaptersCount;
}
