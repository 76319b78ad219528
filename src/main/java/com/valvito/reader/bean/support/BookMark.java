package com.valvito.reader.bean.support;

import java.io.Serializable;

/**
 * A place kept in a book: the chapter and the page in it, with the chapter's title and the first
 * line of the page to show in the list.
 */
public class BookMark implements Serializable {
    /** Index of the chapter in the book's table of contents. */
    public int chapter;
    /** Index of the page in the chapter. */
    public int startPos;
    /**
     * title is the chapter's title and desc the first line of the page, both only for the list.
     */
    public String title;
    public String desc;
}
