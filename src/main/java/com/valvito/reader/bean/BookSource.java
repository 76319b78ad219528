/*
 * Serializable description of one book source: identity, link, host, chapter count, last chapter,
 * update data, a selection flag, timing, a charge flag and an optional BiBookSource rule.
 */
package com.valvito.reader.bean;

import java.io.Serializable;

public class BookSource implements Serializable {
    public String _id;
    public String name;
    public String cover;
    public String author;
    public String source;
    public String link;
    public String lastChapter;
    /** 是否是笔趣-规则源*/
    public BiBookSource.Rule sourceBqgRule;
    public String host;
    public int chaptersCount;
    public boolean starting;// 是否选择
    public float duringTime;
    public String updated;
    public boolean isCharge;
    public int sourceId;

}
