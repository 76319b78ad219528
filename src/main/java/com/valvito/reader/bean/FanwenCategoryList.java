/*
 * Holds one source's categories in listData, each with a category id, its name and the source type
 * it belongs to.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Custom category list of one source.
 */
public class FanwenCategoryList extends Base {
    public List<FanwenCategory> listData;

    public static class FanwenCategory {
        public String catId;
        public String cateName;
        public String sourceType;
    }
}
