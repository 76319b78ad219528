/*
 * Paged book list: data holds the page number, a HasNext flag and the books on that page.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiBookList extends BiBase {
    public BiBookListInner data;

    public static class BiBookListInner{
        public boolean HasNext;
        public int Page;
        public List<BiBook> BookList;
    }
}
