package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.io.Serializable;
import java.util.List;

/**
 * Table of contents response; every source's toc is converted into the shared mixToc form.
 */
public class BookMixAToc extends Base {
    public mixToc mixToc;

    /**
     * Serializable, like each Chapters, so a whole toc can be cached or passed between screens.
     */
    public static class mixToc implements Serializable {
        public String _id;
        public String book;
        public String chaptersUpdated;
        public List<Chapters> chapters;

        /**
         * One chapter entry; sourceType and sourceId tell the loaders where its content comes from.
         */
        public static class Chapters implements Serializable {
            public String title;
            public String link;
            public String id;
            public String bookId;
            public String sourceType;
            /**
             * sourceId is an int while id and bookId are strings.
             */
            public int sourceId;
            public int sequenceId;
            /**
             * hasContent is a string as sent, not a boolean.
             */
            public String hasContent;
        }
    }
}
