/*
 * Holds the zhuishu book-list detail as read-only nesting: bookList gives the list's title and its
 * entries, each entry wraps one book, and each book carries its id, cover, title, author, follower
 * count, word count and long intro. Nothing in this code sets the private fields, so the getters
 * return whatever was filled in, or null or 0 if nothing was.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Zhuishu book list (subject) detail.
 */
public class BookListDetail extends Base {

    private BookListBean bookList;

    public BookListBean getBookList() {
        return bookList;
    }

    public static class BookListBean {
        private String title;
        private List<BooksBean> books;

        public String getTitle() {
            return title;
        }

        /**
         * Null when the answer had no books array, so callers need a check before looping.
         */
        public List<BooksBean> getBooks() {
            return books;
        }

        public static class BooksBean {
            private BookBean book;

            public BookBean getBook() {
                return book;
            }

            public static class BookBean {
                private String _id;
                private String cover;
                private String title;
                private String author;
                private int latelyFollower;
                private int wordCount;
                private String longIntro;

                /**
                 * Reads the _id field; the getter name drops the underscore.
                 */
                public String getId() {
                    return _id;
                }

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
