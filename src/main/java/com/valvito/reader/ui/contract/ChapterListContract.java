/*
 * Declares what a chapter list view receives: the whole chapter list with an isInit flag, one
 * chapter's content with an int call, the current chapter index, and a loading state to hide.
 */
package com.valvito.reader.ui.contract;

import com.valvito.reader.base.BaseContract;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.ChapterRead;

import java.util.List;

public interface ChapterListContract {
    interface View2 extends BaseContract.BasePresenterView {
        void showChapters(List<BookMixAToc.mixToc.Chapters> chapters, boolean isInit);
        void showChapter(ChapterRead.Chapter chapterRead, int call);
        void setChapterIndex(int index);

        /**
         * A pending jump to a chapter is dropped.
         */
        void resetPageJump();

        void hideLoading();
    }

    interface Presenter<T> extends BaseContract.BaseView<T> {
    }
}
