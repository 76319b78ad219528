/*
 * Homepage payload: a list of sections, each a Category label with its books; CategoryBase is
 * shared with BiNavCategories.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiHomepage extends BiBase {
    public List<CategoryBooks> data;

    public static class CategoryBase {
        public String Category;
    }

    public static class CategoryBooks extends CategoryBase{
        public List<BiBook> Books;
    }
}
