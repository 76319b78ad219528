/*
 * Maps a book-detail response whose data holds one book's fields; convertKanxsBook copies them
 * into a FanwenBookDetail.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.KanxsBase;

public class KanxsBookDetail extends KanxsBase {
    public BookDetail data;

    public static class BookDetail extends Base {
        public String novelId;
        public String coverimg;
        public String name;
        public String author;
        public String intro;
        public String word_number;
        public String category;
        public String mini_category;
        public String share_url;
        public int chapterCount;
        public CollBookBean mCollBookBean;
        public int isover;
        public String marknum;
        public String reading_num;
        public int lastchapterid;
        public String lastchaptername;
        public long lastupdate; //最后更新时间
        public String siteid;
    }

    /**
     * Copies fields from kanxsBook.data into detail and leaves detail untouched when data is null;
     * kanxsBook itself must not be null.
     */
    public static void convertKanxsBook(FanwenBookDetail detail, KanxsBookDetail kanxsBook) {
        if (detail == null) {
            detail = new FanwenBookDetail();
        }
        if (kanxsBook.data != null) {
            detail.bookId = kanxsBook.data.novelId;
            // Builds the key from BOOK_SOURCE_KANSW plus the site id; for example, siteid 5 gives
            // kanxs_siteId_5.
            detail.sourceType = Recommend.BOOK_SOURCE_KANSW + kanxsBook.data.siteid;

            detail.title = kanxsBook.data.name;
            detail.author = kanxsBook.data.author;
            detail.shortIntro = kanxsBook.data.intro;
            detail.cateName = kanxsBook.data.category;
            detail.cover = kanxsBook.data.coverimg;
            detail.siteid = kanxsBook.data.siteid;
            // String concatenation turns the numeric lastupdate into its decimal text, so
            // 1500000000 becomes "1500000000".
            detail.lastUpdate="" + kanxsBook.data.lastupdate;
            detail.words=kanxsBook.data.word_number;

        }
    }
}
