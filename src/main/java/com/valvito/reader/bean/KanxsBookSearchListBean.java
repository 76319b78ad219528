/*
 * Maps a paged search response: data carries the current page, page count and total next to the
 * list of matching books, whose numeric-looking fields such as word_number and isover are kept as
 * strings.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.KanxsBase;

import java.util.List;

public class KanxsBookSearchListBean extends KanxsBase {

    public Inner data;

    public static class Inner extends Base {
        public int current_page;
        public List<DataBean> data;
        public int page_num;
        public int total;
    }

    public static class DataBean extends Base {
        public String cover;
        public String name;
        public String novelId;
        public String author;
        public String intro;
        public String word_number;
        public String reading_num;
        public String readernum;
        public String isover;
        public String novelRetain;
    }
}
