/*
 * Declares one book list's shape in BookListsBean: title, author, description, cover, book count
 * and collector count.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

/**
 * Zhuishu book lists (subjects).
 */
public class BookLists extends Base {

    public static class BookListsBean {
        public String title;
        public String author;
        public String desc;
        public String cover;
        public int bookCount;
        public int collectorCount;
    }
}
