/*
 * Carries one page of category books as a list of BooksBean. Each entry holds a book's id, cover,
 * title, author, category, short intro, follower count and retention ratio, and its constructor
 * lets ranking books be copied into this same shape.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Books of a zhuishu category; ranking books are also reshaped into this form.
 */
public class BooksByCats extends Base {
    public List<BooksBean> books;

    public static class BooksBean {
        public String _id;
        public String cover;
        public String title;
        public String author;
        public String cat;
        public String shortIntro;
        public int latelyFollower;
        public String retentionRatio;

        /**
         * Takes the fields in their declaration order; retentionRatio stays a String, copied as
         * given.
         */
        public BooksBean(String _id, String cover, String title, String author, String cat,
                         String shortIntro, int latelyFollower, String retentionRatio) {
            this._id = _id;
            this.cover = cover;
            this.title = title;
            this.author = author;
            this.cat = cat;
            this.shortIntro = shortIntro;
            this.latelyFollower = latelyFollower;
            this.retentionRatio = retentionRatio;
        }
    }
}
