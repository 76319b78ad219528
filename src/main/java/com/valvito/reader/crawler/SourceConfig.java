/*
 * Describes how to scrape one book site: its host, search URLs, and the XPath and regex rules for
 * reading search results, a catalog page and chapter content. The outer object holds one nested
 * Search, Catalog and Content object, each a plain field container. @Keep stops the shrinker from
 * removing or renaming these classes and fields.
 */
package com.valvito.reader.crawler;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SourceConfig implements Serializable {


    /**
     * id
     */
    public int id;

    /**
     * 站点域名
     */
    public String host;

    /**
     * 阅读时替换域名
     */
    public String replaceHost;

    /**
     * 搜索页
     */
    public String searchURL;

    /**
     * 作者搜索地址
     */
    public String searchAuthorURL;

    /**
     * 搜索页信息
     */
    public Search search;

    /**
     * 目录页信息
     */
    public Catalog catalog;

    /**
     * 内容页信息
     */
    public Content content;

    /**
     * The only constructor takes the id; all other fields start null and are assigned directly
     * since they are public.
     */
    public SourceConfig(int id){
        this.id = id;
    }

    /**
     * Only id has an accessor pair; every other field is read and written directly.
     */
    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    /**
     * Nested config types must themselves implement Serializable, otherwise serializing a
     * SourceConfig that holds one throws NotSerializableException.
     */
    @Keep
    public static class Content implements Serializable {
        /**
         * 正文xpath表达式
         */
        public String xpath;
        /**
         * 过滤正文的正则表达式
         */
        public String filterContentRegex;
    }

    @Keep
    public static class Catalog implements  Serializable {
        /**
         * 章节列表的xpath表达式
         */
        public String xpath;
        /**
         * 作者xpath表达式
         */
        public String authorXpath;
        /**
         * 章节链接xpath表达式
         */
        public String linkXpath;
        /**
         * 标题xpath表达式
         */
        public String titleXpath;
        /**
         * 书ID xpath表达式
         */
        public String bookIdXpath;
    }

    @Keep
    public static class Search implements Serializable {
        /**
         * 搜索结果列表的xpath表达式
         */
        public String xpath;

        /**
         * 搜索结果只有一条时的列表工作表达式
         */
        public String singleXpath;
        /**
         * These single-prefixed rules pair with singleXpath for the one-result case, in place of
         * the list rules below.
         */
        public String singleTitleXpath;
        public String singleAuthorXpath;
        public String singleLinkXpath;
        public String singleCoverXpath;
        public String singleLastChapter;
        /**
         * 标题xpath表达式
         */
        public String titleXpath;
        /**
         * 作者xpath表达式
         */
        public String authorXpath;
        /**
         * 链接xpath表达式
         */
        public String linkXpath;
        /**
         * 简介xpath表达式
         */
        public String descXpath;
        /**
         * 封面xpath表达式
         */
        public String coverXpath;
        /**
         * 最新章节xpath表达式
         */
        public String lastChapter;
        /**
         * Kept as a plain name string; nothing here checks that it names a valid charset.
         */
        public String charset;

        /**
         * 作者正则过滤
         */
        public String authorFilterRegex;
        /**
         * 最新章节正则过滤
         */
        public String lastChapterFilterRegex;
    }
}
