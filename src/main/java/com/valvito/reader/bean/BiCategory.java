/*
 * List of categories, each with an Id, a Name and a Count held as a string.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiCategory extends BiBase {
    public List<BiCategoryInner> data;

    public static class BiCategoryInner {
        public String Id;
        public String Name;
        public String Count;
    }
}
