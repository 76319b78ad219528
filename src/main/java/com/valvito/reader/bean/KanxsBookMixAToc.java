/*
 * Maps a table-of-contents response: data holds a count and a list of chapter entries, each with
 * novel, site and chapter ids, a name and a URL.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.KanxsBase;

import java.util.List;

public class KanxsBookMixAToc extends KanxsBase {

    public Inner data;

    public static class Inner extends Base {
        public int count;
        public List<ListBean> list;
    }

    public static class ListBean extends Base {
        public String novelid;
        public int siteid;
        public String cId;
        public String name;
        public String url;
        public String oid;
    }
}
