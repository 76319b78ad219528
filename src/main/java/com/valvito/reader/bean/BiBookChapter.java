/*
 * Single chapter payload whose data node carries the id fields nid, cid, pid and id, names, a
 * hasContent string and the chapter text.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

public class BiBookChapter extends BiBase {
    public BiBookChapterInner data;

    public static class BiBookChapterInner{
        public String name;
        public String nid;
        public String cid;
        public String cname;
        public String pid;
        public String id;
        public String hasContent;
        public String content;
    }
}
