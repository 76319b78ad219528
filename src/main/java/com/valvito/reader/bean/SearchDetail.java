/*
 * Holds search results as a list of SearchBooks plus a flag for combined search; SearchUrl pairs a
 * query URL with the same flag.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * @desc 搜索综合小说
 *
 */
public class SearchDetail extends Base{
    public List<SearchBooks> books;
    public boolean combinSearch=false; //是否是综合查询
    public static class SearchUrl {
        public String url;
        public boolean combinSearch=false; //是否是综合查询
    }
    /**
     * One search hit; the six-argument constructor sets only id, title, author, cover,
     * retentionRatio and latelyFollower, and every other field keeps its Java default (null, 0 or
     * false) until assigned.
     */
    public static class SearchBooks{
        public String _id;
        public String title;
        public String cover;
        public String author;
        public String lastChapter;

        /**
         * Kept as a string here, unlike the double of the same name in Recommend.RecommendBooks.
         */
        public String retentionRatio;
        public int latelyFollower;
        public String shortIntro;
        public String catId;
        public String sourceType;
        public String cat;//旧分类
        public String site;
        public String link;
        public String doneStatus;
        public int wordCount;
        public boolean hasCp;
        public int sourceId; //源编号
        public SearchBooks(String id, String title,String author,String cover,
                           String retentionRatio,int latelyFollower){
            _id=id;
            this.title=title;
            this.author=author;
            this.cover=cover;
            this.retentionRatio=retentionRatio;
            this.latelyFollower=latelyFollower;
        }
        public SearchBooks(){

        }
    }
}
