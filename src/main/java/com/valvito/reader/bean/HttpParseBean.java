/*
 * Keeps a versioned set of page-scraping rules, one HttpParseDetail per source type, with one
 * process-wide copy cached in mBean. getHttpParseBean fills that cache from the JSON saved in
 * Preferences under PREF_HTTPPARSEBEAN, or from generateDefault when nothing usable is stored.
 * updateHttpParseBean saves a newer set as JSON and swaps it into the cache, so later reads skip
 * storage. toMap turns the list into a lookup keyed by sourceType.
 */
package com.valvito.reader.bean;

import com.google.gson.Gson;
import com.valvito.reader.bean.base.Base;
import com.valvito.reader.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc http获取的规则
 */
public class HttpParseBean extends Base {
    public HttpParseBean() {
    }

    /**
     * Cached rule set shared by getHttpParseBean and updateHttpParseBean; it stays null until one
     * of them assigns it.
     */
    private static HttpParseBean mBean;
    /**
     * Version of the built-in defaults. A stored set below it is replaced by generateDefault, and
     * an incoming set must exceed it to be saved. Edits to the defaults therefore only override
     * saved JSON once this number is raised.
     */
    public static final int VERSION_CODE = 18;
    /**
     * Preferences key holding the rule set as a Gson JSON string.
     */
    public static final String PREF_HTTPPARSEBEAN = "pref_httpparsebean";

    /**
     * Version of this set, compared against VERSION_CODE and against the cached set's version.
     */
    public int versionCode;
    /**
     * Rules in insertion order; duplicate sourceType values are allowed here, and toMap keeps the
     * last one.
     */
    public List<HttpParseDetail> listData = new ArrayList<>();

    /**
     * One source's rules, held as plain strings and group numbers so the whole set round-trips
     * through Gson JSON.
     */
    public static class HttpParseDetail {
        public String sourceType;

        public String blockSelector;
        public String listSelector;
        public String linkSelector;
        /**
         * Paired with linkRegexGroup. With (\d+).html, group 1 of a match on 1234.html is 1234,
         * while group 0 is the whole 1234.html.
         */
        public String linkRegexStr;
        public int linkRegexGroup;

        /**
         * Paired with linkPrefixRegexGroup. Group 0 is the whole match and group 1 is the first
         * parenthesised part, which decides whether path text after the host is kept.
         */
        public String linkPrefixRegexStr;
        public int linkPrefixRegexGroup;

        public String contentSelector;
        /**
         * One Java regex made of |-separated alternatives; dots in the plain-text alternatives are
         * unescaped, so they match any character.
         */
        public String contentReplaceRegexStr;

        public String domain;
    }

    /**
     * 提供默认规则
     */
    public static HttpParseBean generateDefault() {
        HttpParseDetail detail = new HttpParseDetail();
        detail.sourceType = Recommend.BOOK_SOURCE_79XS;
        detail.blockSelector = "div.insert_list";
        detail.listSelector = "li";
        detail.linkSelector = "a";
        detail.linkRegexStr = "(\\d+).html";
        detail.linkRegexGroup = 1;
        detail.linkPrefixRegexStr = "(http://(\\w+\\.)+(\\w+)/Html/Book/\\d+/\\d+/)Index.html";
        detail.linkPrefixRegexGroup = 1;
        detail.contentSelector = "div.contentbox";
        // Only the first four alternatives are HTML tags; every later one is a separate text
        // fragment, several of them written as Unicode escapes.
        detail.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>|www.79xs.com|\u0448\u0449\u0448.\u3226\u3228\u2179\uff33.\u0441\u043e\u043c|-www.79xs.com-|\u0448\u0449\u0448.\u3226\u3228\u2179\uff33.\u0441\u043e\u043c \u66f4\u65b0\u597d\u5feb\u3002|\u0448\u0449\u0448|CoM|com|\u54c1\u66f8\u7db2|-79\u5c0f\u8bf4\u7f51-|\u0449\u0449\u0449.\uff17\uff19\uff38\uff33.\u0441\u041e\u039c|\u6700\u65b0\u7ae0\u8282\u8bbf\u95ee:|\u0428\u0429\u0429.\u2466\u2468\uff38\uff33.\u0441\u041e\u041c|\uff17\uff19\uff58\uff53";

        HttpParseDetail detail1 = new HttpParseDetail();
        detail1.sourceType = Recommend.BOOK_SOURCE_BIXIANGE;
        detail1.blockSelector = "ul.clearfix";
        detail1.listSelector = "li";
        detail1.linkSelector = "a";
        detail1.linkRegexStr = "(\\d+).html";
        detail1.linkRegexGroup = 1;
        detail1.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/*";
        detail1.linkPrefixRegexGroup = 1;
        detail1.contentSelector = "div.content";
        detail1.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>";

        HttpParseDetail detail2 = new HttpParseDetail();
        detail2.sourceType = "jjxsw.com";
        detail2.blockSelector = "div.view_content_list";
        detail2.listSelector = "li";
        detail2.linkSelector = "a";
        detail2.linkRegexStr = "(\\d+).html";
        detail2.linkRegexGroup = 1;
        detail2.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/read/\\d+";
        detail2.linkPrefixRegexGroup = 1;
        detail2.contentSelector = "div#view_content_txt";
        // The view_page alternative is greedy. [\s\S]* runs from the first matching div opener to
        // the last </div> in the text, taking everything between them as one match.
        detail2.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>|久久小说网|jjxsw|请手机用户输入|五个首写字母|com直接访问|<div\\s+class=\"view_page\">[\\s\\S]*</div>";

        HttpParseDetail detail3 = new HttpParseDetail();
        detail3.sourceType = "aihu99.com";
        detail3.blockSelector = "div.read_list";
        detail3.listSelector = "a";
        detail3.linkSelector = "a";
        detail3.linkRegexStr = "(\\d+).html";
        detail3.linkRegexGroup = 1;
        // Holds the literal #NoRegex# instead of a URL pattern; as a regex it matches only that
        // exact text.
        detail3.linkPrefixRegexStr = "#NoRegex#";
        detail3.linkPrefixRegexGroup = 1;
        detail3.contentSelector = "div#view_content_txt";
        detail3.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>|\u4e45\u4e45\u5c0f\u8bf4\u7f51|jjxsw|\u8bf7\u624b\u673a\u7528\u6237\u8f93\u5165|\u4e94\u4e2a\u9996\u5199\u5b57\u6bcd|com\u76f4\u63a5\u8bbf\u95ee|<div\\s+class=\"view_page\">[\\s\\S]*</div>|\u58f0\u660e\uff1a\u672c\u4e66[\\s\\S]*\u59cb--------------------------------";

        HttpParseDetail detail4 = new HttpParseDetail();
        // Same selectors and patterns as the previous rule, under a different sourceType key.
        detail4.sourceType = "99xsw.org";
        detail4.blockSelector = "div.read_list";
        detail4.listSelector = "a";
        detail4.linkSelector = "a";
        detail4.linkRegexStr = "(\\d+).html";
        detail4.linkRegexGroup = 1;
        detail4.linkPrefixRegexStr = "#NoRegex#";
        detail4.linkPrefixRegexGroup = 1;
        detail4.contentSelector = "div#view_content_txt";
        detail4.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>|\u4e45\u4e45\u5c0f\u8bf4\u7f51|jjxsw|\u8bf7\u624b\u673a\u7528\u6237\u8f93\u5165|\u4e94\u4e2a\u9996\u5199\u5b57\u6bcd|com\u76f4\u63a5\u8bbf\u95ee|<div\\s+class=\"view_page\">[\\s\\S]*</div>|\u58f0\u660e\uff1a\u672c\u4e66[\\s\\S]*\u59cb--------------------------------";

        HttpParseDetail detail5 = new HttpParseDetail();
        detail5.sourceType = "x23us.com";
        detail5.blockSelector = "table[bgcolor=#E4E4E4]";
        detail5.listSelector = "td";
        detail5.linkSelector = "a";
        detail5.linkRegexStr = "(\\d+).html";
        detail5.linkRegexGroup = 1;
        detail5.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/html/\\d+/\\d+[/]?";
        detail5.linkPrefixRegexGroup = 0;
        detail5.contentSelector = "dd#contents";
        detail5.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>|\u9876\u70b9\u5c0f\u8bf4|www.x23us.com|\uff38\uff12\uff13\uff35\uff33|\uff0e\uff23\uff2f\uff2d|x23us.com|\u66f4\u65b0\u6700\u5feb|\u9876 \u70b9 \u5c0f \u8bf4|\uff38 \uff12\uff13 \uff35 \uff33|\uff0e\uff23 \uff2f\uff2d";


        HttpParseDetail detail6 = new HttpParseDetail();
        detail6.sourceType = "79xs.cc";
        detail6.blockSelector = "dl#g";
        detail6.listSelector = "dd";
        detail6.linkSelector = "a";
        detail6.linkRegexStr = "(\\d+).html";
        detail6.linkRegexGroup = 1;
        detail6.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/*";
        detail6.linkPrefixRegexGroup = 0;
        detail6.contentSelector = "div[class='con']";
        detail6.contentReplaceRegexStr = "<br>|<br/>|<p>|</p>|www.79xs.cc|\u0448\u0449\u0448.\u3226\u3228\u2179\uff33.\u0441\u043e\u043c|-www.79xs.cc-|\u0448\u0449\u0448.\u3226\u3228\u2179\uff33.\u0441\u043e\u043c \u66f4\u65b0\u597d\u5feb\u3002|\u0448\u0449\u0448|CoM|com|\u54c1\u66f8\u7db2|-79\u5c0f\u8bf4\u7f51-|\u0449\u0449\u0449.\uff17\uff19\uff38\uff33.\u0441\u041e\u039c|\u6700\u65b0\u7ae0\u8282\u8bbf\u95ee:|\u0428\u0429\u0429.\u2466\u2468\uff38\uff33.\u0441\u041e\u041c|\uff17\uff19\uff58\uff53";

        HttpParseDetail detail7 = new HttpParseDetail();
        detail7.sourceType = "smxs.cc";
        detail7.blockSelector = "div#booklist";
        detail7.listSelector = "li";
        detail7.linkSelector = "a";
        detail7.linkRegexStr = "(\\d+).html";
        detail7.linkRegexGroup = 1;
        detail7.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+)/book/(\\w+))";
        detail7.linkPrefixRegexGroup = 1;
        detail7.contentSelector = "div#content";
        detail7.contentReplaceRegexStr = "<div id=\"play_ggr\" style=\\\"float:right;\">[\\s\\S]*</script> |<br type=\"_moz\">[\\s\\S]*</div>|<br>|<br/>|<p>|</p>|神马小说|推荐百度";

        HttpParseDetail detail8 = new HttpParseDetail();
        detail8.sourceType = "biqudu.com";
        detail8.blockSelector = "div#list";
        detail8.listSelector = "dd:gt(12)";
        detail8.linkSelector = "a";
        detail8.linkRegexStr = "(\\d+).html";
        detail8.linkRegexGroup = 1;
        detail8.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/(\\w+)";
        detail8.linkPrefixRegexGroup = 1;
        detail8.contentSelector = "div#content";
        detail8.contentReplaceRegexStr = "<script>[\\s\\S]*</script> |<div align=\"center\">[\\s\\S]*</div>|<br>|<br/>|<p>|</p>";

        HttpParseDetail detail9 = new HttpParseDetail();
        detail9.sourceType = "biquge.com.tw";
        // Identical to the previous rule except for listSelector.
        detail9.blockSelector = "div#list";
        detail9.listSelector = "dd";
        detail9.linkSelector = "a";
        detail9.linkRegexStr = "(\\d+).html";
        detail9.linkRegexGroup = 1;
        detail9.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/(\\w+)";
        detail9.linkPrefixRegexGroup = 1;
        detail9.contentSelector = "div#content";
        detail9.contentReplaceRegexStr = "<script>[\\s\\S]*</script> |<div align=\"center\">[\\s\\S]*</div>|<br>|<br/>|<p>|</p>";

        HttpParseDetail detail10 = new HttpParseDetail();
        detail10.sourceType = "biqugecom.com";
        detail10.blockSelector = "div#list";
        detail10.listSelector = "dd:gt(9)";
        detail10.linkSelector = "a";
        detail10.linkRegexStr = "(\\d+).html";
        detail10.linkRegexGroup = 1;
        detail10.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+))/(\\d+)/(\\d+)";
        detail10.linkPrefixRegexGroup = 1;
        detail10.contentSelector = "div#content";
        detail10.contentReplaceRegexStr = "<script>[\\s\\S]*</script> |<div align=\"center\">[\\s\\S]*</div>|<br>|<br/>|<p>|</p>|<a href=[\\s\\S]*</a>|&amp;lt;/b&amp;|www.biqugecom.com";

        HttpParseDetail detail11 = new HttpParseDetail();
        detail11.sourceType = "fpzw.com";
        detail11.blockSelector = "dl.book";
        detail11.listSelector = "dd:gt(5)";
        detail11.linkSelector = "a";
        detail11.linkRegexStr = "(\\d+).html";
        detail11.linkRegexGroup = 1;
        detail11.linkPrefixRegexStr = "(http[s]?://(\\w+\\.)+(\\w+)/xiaoshuo/\\d+/\\d+/)";
        // The whole pattern is one outer group, so group 0 and group 1 give the same text here.
        detail11.linkPrefixRegexGroup = 0;
        detail11.contentSelector = "p.Text";
        detail11.contentReplaceRegexStr = "<a href=[\\s\\S]*</script> |<br>|<br/>|<p>|</p>|<a href=[\\s\\S]*</a>|2k小说网欢迎您|www.fpzw.com|2k小说|fpzw.com|阅读网";
        HttpParseBean bean = new HttpParseBean();
        bean.versionCode = VERSION_CODE;
        bean.listData.add(detail);
        bean.listData.add(detail1);
        bean.listData.add(detail2);
        bean.listData.add(detail3);
        bean.listData.add(detail4);
        bean.listData.add(detail5);
        bean.listData.add(detail6);
        bean.listData.add(detail7);
        bean.listData.add(detail8);
        bean.listData.add(detail9);
        bean.listData.add(detail10);
        bean.listData.add(detail11);
        return bean;
    }

    /**
     * Returns the cache when it holds more than one rule; otherwise it reads the saved JSON,
     * logging and ignoring any parse failure. Defaults replace a stored set that is missing, empty
     * or older than VERSION_CODE; for example, saved version 17 loses to the version 18 defaults.
     * Defaults picked here are cached but not written to Preferences. Class-level synchronization
     * keeps concurrent callers from loading at the same time.
     */
    public static synchronized HttpParseBean getHttpParseBean() {
        if (mBean != null && mBean.listData.size() > 1)
            return mBean;
        String data = Preferences.getInstance().getString(PREF_HTTPPARSEBEAN, null);
        HttpParseBean bean = null;
        if (data != null) {
            try {
                bean = new Gson().fromJson(data, HttpParseBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bean == null || bean.versionCode < VERSION_CODE || bean.listData.size() < 1)
            bean = generateDefault();
        mBean = bean;
        return mBean;
    }

    /**
     * Saves newBean only if its versionCode exceeds both VERSION_CODE and the current set's
     * version: with the cache at 19, an incoming 19 is dropped and 20 is kept. getHttpParseBean is
     * called first so the check sees stored data even when the cache is empty. If Gson
     * serialization fails, nothing changes; storage is written before mBean is swapped.
     */
    public static void updateHttpParseBean(HttpParseBean newBean) {
        if (newBean == null || newBean.versionCode <= VERSION_CODE)
            return;
        HttpParseBean oldBean = getHttpParseBean();
        if (newBean.versionCode <= oldBean.versionCode)
            return;
        Preferences preferences = Preferences.getInstance();
        String result = null;
        try {
            result = new Gson().toJson(newBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null)
            return;
        preferences.putString(PREF_HTTPPARSEBEAN, result);
        mBean = newBean;
    }

    /**
     * Keys each rule by sourceType; a later duplicate overwrites an earlier one, and an empty list
     * gives an empty map.
     */
    public static Map<String, HttpParseDetail> toMap(List<HttpParseDetail> list) {
        Map<String, HttpParseDetail> map = new HashMap<>();
        for (HttpParseDetail httpParseDetail : list)
            map.put(httpParseDetail.sourceType, httpParseDetail);
        return map;
    }

    public static void main(String[] args) {
        Pattern pattern = Pattern.compile("(http[s]?://(\\w+\\.)+(\\w+))/html/\\d+/\\d+[/]?");
        Matcher m = pattern.matcher("https://www.x23us.com/html/69/69203/");
        if (m.find()) {
            System.out.println(m.group(0));
        }
    }
}
