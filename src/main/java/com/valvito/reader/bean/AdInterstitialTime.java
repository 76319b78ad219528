/*
 * Plain data holder grouping a start time, a kanxsUrl string, a skip list, a reward threshold and
 * two nested settings objects, with no behavior of its own. A new CustomBookSelf starts with type
 * FULL_TYPE and empty lists, so a fresh instance reads as "full" with no tab names.
 */
package com.valvito.reader.bean;

import java.util.ArrayList;
import java.util.List;

public class AdInterstitialTime {
    public int timeInit;
    public String kanxsUrl;
    public List<String> skipAds;
    public int rewardThreshold;
    public CustomBookSelf customBookSelf;
    public ChapterCustomBean chapterCustomBean;

    /** 线上版本章节目录解析策略 */
    public static class ChapterCustomBean {
        public String oldServer;// 旧版本服务器
        public String newServer;// 新版本服务器
        public boolean allData;// 是否新版本服务器请求全部
        public List<String> allExceptionList;// 新版本服务器请求全部的包含的异常错误场景
    }

    public static class CustomBookSelf {
        public final static String FULL_TYPE="full";
        public static final String CUSTOM_TYPE="custom";
        public static final String CUSTOM_BIQU_MAN_TYPE="custom_biqu_man";
        public static final String CUSTOM_BIQU_LADY_TYPE="custom_biqu_lady";
        public static final String XXREADER_TYPE="xxreader";
        public static final String CUSTOM_ZHUI_TYPE ="custom_zhui" ;
        public static final String CUSTOM_BIQU_2_TYPE = "custom_biqu_2";

        /**
         * Both lists start empty, so a new instance yields empty lists for tabName and arguments,
         * not null.
         */
        public List<String> tabName=new ArrayList<>();
        public String type=FULL_TYPE;
        public List<String> arguments=new ArrayList<>();
    }
}
