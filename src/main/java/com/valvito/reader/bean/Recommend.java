/*
 * Holds a list of recommended books and the source-type keys shared by other beans, such as the
 * prefix that KanxsBookDetail joins to a site id. RecommendBooks identifies a book by _id alone
 * through equals and hashCode, so collections treat two entries with the same _id as one.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍基本信息
 *
 */

public class Recommend extends Base {
    public List<RecommendBooks> books;

    public static final String BOOK_SOURCE_ZHUISHU = "zhuishu";
    public static final String BOOK_SOURCE_ZHUISHU_SW_SOURCE = "zhuishu_sw_source";
    public static final String BOOK_SOURCE_SWITCH = "switchsource";
    public static final String BOOK_SOURCE_BQG_SW_SOURCE = "biqqgg_sw_source";
    public static final String BOOK_SOURCE_BQG = "biqqgg";
    /**
     * A prefix rather than a full key: a site id is appended to it.
     */
    public static final String BOOK_SOURCE_KANSW = "kanxs_siteId_";
    public static final String BOOK_SOURCE_79XS = "79xs.com";
    public static final String BOOK_SOURCE_BIXIANGE = "bixiange.org";

    public static class RecommendBooks implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String cover;
        public String shortIntro;
        public String lastChapter;
        public int chaptersCount;
        public int latelyFollower;
        public double retentionRatio;
        public boolean hasCp = false;
        public boolean isTop = false; // 是否置顶
        public boolean isSeleted = false; // 是否选中,默认false
        public boolean showCheckBox = false; // 是否显示CheckBox,默认false
        public boolean isFromSD = false;  //是否在sd卡中
        public String path = ""; //sd卡文件路径
        public String updated = ""; //更新时间
        public String recentReadingTime = "";  //最近阅读时间
        public String bookSource = ""; //标识来源
        public long readTime; //阅读的时间

        /**
         * Compares only _id, so entries that differ in title or flags are still equal; a null _id
         * throws NullPointerException. Non-RecommendBooks arguments fall back to Object identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RecommendBooks) {
                RecommendBooks books = (RecommendBooks) o;
                return this._id.equals(books._id);
            }
            return super.equals(o);
        }

        /**
         * Matches equals because both use only _id; a null _id throws here as well.
         */
        @Override
        public int hashCode() {
            return _id.hashCode();
        }
    }

}
