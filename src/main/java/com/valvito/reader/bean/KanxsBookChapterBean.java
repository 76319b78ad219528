/*
 * Maps a chapter response by extending KanxsBase with data, a Chapter carrying the novel, site and
 * chapter ids, title and text.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.KanxsBase;

/**
 * @desc 看小说的章节
 *
 */
public class KanxsBookChapterBean extends KanxsBase {
    public Chapter data;

    public static class Chapter extends Base {
        public String novelId;
        public String siteId;
        public String cid;
        public int contentIsNull; //1表示为空
        public String title;
        public String content;
    }
}
