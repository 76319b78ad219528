package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

/**
 * Zhuishu book list (subject) detail.
 */
public class BookListDetail extends Base {

    public static class BookListBean {

        public static class BooksBean {
            private BookBean book;

            public BookBean getBook() {
                return book;
            }

            public static class BookBean {
                private String cover;
                private String title;
                private String author;
                private int latelyFollower;
                private int wordCount;
                private String longIntro;

                public String getCover() {
                    return cover;
                }

                public String getTitle() {
                    return title;
                }

                public String getAuthor() {
                    return author;
                }

                public int getLatelyFollower() {
                    return latelyFollower;
                }

                public int getWordCount() {
                    return wordCount;
                }

                public String getLongIntro() {
                    return longIntro;
                }
            }
        }
    }
}
