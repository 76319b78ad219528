/*
 * Book table of contents: identity, host and update info plus chapters, each with a link, a title,
 * a currency count and isVip and unreadble flags.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

public class BookAtoc extends Base{
    public String link;
    public String name;
    public String book;
    public String updated;
    public String _id;
    public String host;
    public List<ChaptersBean> chapters;

    public static class ChaptersBean extends Base{
        public boolean isVip;
        public int currency;
        public String link;
        public String title;
        public boolean unreadble;
    }
}
