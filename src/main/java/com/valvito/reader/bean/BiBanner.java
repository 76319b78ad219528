/*
 * Holds a list of banner entries, each with an image URL, a type and a parameter string.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiBanner extends BiBase {
    public List<InnerBanner> data;

    public static class InnerBanner {
        public String imgurl;
        public String type;
        public String param;
    }
}
