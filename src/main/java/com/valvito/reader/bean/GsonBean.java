/*
 * Request parameter holders. GsonBeanCommon collects book, rank, category, status, paging, source,
 * app and sync fields for the requests, while Feedback carries an app id and the feedback text.
 */
package com.valvito.reader.bean;

// 请求参数bean
public class GsonBean {

    public static class GsonBeanCommon extends BeanBase{
        //分类 书籍id
        public String bookId;
        //排行id
        public String action;
        public String rankId;
        //搜索
        public String doneStatus;

        //搜索
        public String catId;
        public String cateName;

        //章节分页
        public int start;
        public int limit;

        public String sourceType;

        public String inputcode;

        public String appId;
        public boolean isTransfer;

        public GoogleAccountSyncData syncdata;
    }

    public static class Feedback extends BeanBase{

        public String appId;
        public String content;

    }

}
