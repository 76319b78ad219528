package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.io.Serializable;

/**
 * Chapter content response; the other sources build a Chapter from their own content beans.
 */
public class ChapterRead extends Base {
    /**
     * Null when the response carries no chapter.
     */
    public Chapter chapter;

    public static class Chapter implements Serializable {
        public String title;
        public String body;
        /**
         * Set by the loaders: true once the body was accepted and cached.
         */
        public boolean saved;

        /**
         * saved starts false; only the loaders set it.
         */
        public Chapter(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
