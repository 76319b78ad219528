/*
 * Maps the list of sites that carry a novel, each with its site id, name, and latest chapter and
 * time as strings.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.KanxsBase;

import java.util.List;

/**
 * @desc 看小说来源信息
 *
 */
public class KanxsBookSource extends KanxsBase {
    public List<Source> data;

    public static class Source extends Base {
        public String novelid;
        public int siteid;
        public String sitename;
        public String last;
        public String lasttime;
    }
}
