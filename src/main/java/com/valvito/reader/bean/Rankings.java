/*
 * Wraps one ranking whose books list holds BooksBean entries with the same eight fields as
 * BooksByCats.BooksBean, so each can be copied through that constructor.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Zhuishu ranking response: one ranking with its books.
 */
public class Rankings extends Base {
    public RankingBean ranking;

    public static class RankingBean {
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
        }
    }
}
