package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookSource;

import java.util.List;

/**
 * Contract for the screen that lists the sources available for a book.
 */
public interface BookSourceContract {
    interface View2 extends BaseContract.BasePresenterView {
        void showBookSources(List<BookSource> list);

        /**
         * One search failed; each search ends with either this or onLoadComplete.
         */
        void onLoadError();
    }

    interface Presenter<T> extends BaseContract.BaseView<T> {
        /**
         * The zhuishu source list of a book: view is the list's kind ("summary"), book the book's
         * id; searchBookName and searchBookAuthor label the result.
         */
        void loadZhuishuSource(String view, String book, String searchBookName, String searchBookAuthor);

        /**
         * The biqqgg rule sources that hold a book, asked by title, author and chapter.
         */
        void loadBiSource(String bookName, String bookAuthor, String chapter);
    }
}
