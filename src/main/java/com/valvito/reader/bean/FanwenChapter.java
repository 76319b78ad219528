package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

/**
 * Chapter content parsed from a fanwen/custom source page.
 */
public class FanwenChapter extends Base {

    /**
     * Only the chapter shape; the outer class holds no field of it.
     */
    public static class Chapter {
        public String name;
        public String body;
    }
}
