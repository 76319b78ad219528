package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Hot search book list from the fanwen api.
 */
public class FanwenBooksByCats extends Base {
    /**
     * The books are in info, named like the api's key.
     */
    public List<FanwenBooksBean> info;

    /**
     * One hot-search book, named like the fields of FanwenBookDetail.
     */
    public static class FanwenBooksBean {
        public String bookId;
        public String title;
        public String author;
        public String cover;
        public String shortIntro;
        public String catId;
        public String cateName;
        /**
         * doneStatus and sourceType are strings as sent, not parsed here.
         */
        public String doneStatus;
        public String sourceType;
    }
}
