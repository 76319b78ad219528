/*
 * Robolectric tests of the PageLoader that a PageView builds over a three-chapter table of
 * contents. Chapter 0 holds 40 long paragraphs and chapter 1 a single line, and both are saved in
 * ChapterCacheManager; chapter 2 has no stored body. open() lays the view out, records every
 * chapter the loader asks its listener for, and loads the chapters. One test pages through chapter
 * 0 and compares the text shown with the stored text. The other reopens the book at a saved place
 * inside the chapter that was never stored.
 */
package com.valvito.reader.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.cache.ChapterCacheManager;
import com.valvito.reader.utils.CacheKeyUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page widget on a phone-sized view, with chapters stored where the loaders store them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recommend.RecommendBooks book = new Recommend.RecommendBooks();
    private final List<BookMixAToc.mixToc.Chapters> toc = new ArrayList<>();
    /**
     * This collects every list passed to onChaptersRequested, across every open() in a test, until
     * it is cleared.
     */
    private final List<BookMixAToc.mixToc.Chapters> requested = new ArrayList<>();
    private String longText;

    @Before
    public void storeChapters() {
        book._id = "page-book";
        book.bookSource = "zhuishu";
        StringBuilder text = new StringBuilder();
        // The forty numbered paragraphs, each ending in a newline, make chapter 0 long enough that
        // the test can require more than two pages.
        for (int i = 1; i <= 40; i++) {
            text.append("第").append(i).append("段，晨光透過薄霧灑在青石板路上，小鎮漸漸醒了過來。\n");
        }
        longText = text.toString();
        // A null body leaves the third chapter (index 2) in the table of contents but unsaved, so
        // the loader has to request it.
        String[] bodies = {longText, "她輕輕合上書頁，窗外的雪已經下了整整一夜。", null};
        for (int i = 0; i < bodies.length; i++) {
            BookMixAToc.mixToc.Chapters chapter = new BookMixAToc.mixToc.Chapters();
            chapter.title = "第" + (i + 1) + "章";
            chapter.sourceType = "zhuishu";
            toc.add(chapter);
            if (bodies[i] != null) {
                ChapterCacheManager.getInstance().save(book._id, i, "zhuishu", new ChapterRead.Chapter(chapter.title, bodies[i]));
            }
        }
    }

    private PageLoader open() {
        PageView view = new PageView(context);
        PageLoader loader = view.createPageLoader(book, null, null);
        // The view gets its 360 by 640 size here, before loadChapters, so the pages are split
        // against a phone-sized area.
        view.layout(0, 0, 360, 640);
        loader.setPageLoadListener(new PageLoader.PageLoadListener() {
            @Override
            public void onChapterChanged(int pos) {
            }

            @Override
            public void onChaptersRequested(List<BookMixAToc.mixToc.Chapters> chapters) {
                requested.addAll(chapters);
            }

            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onChapterListLoaded(List<BookMixAToc.mixToc.Chapters> chapters) {
            }

            @Override
            public void onPageCountChanged(int chapterPageCount) {
            }

            @Override
            public void onPageChanged(int pos) {
            }
        });
        // Loading comes last, after the listener is set, so any request made while loading reaches
        // requested.
        loader.loadChapters(toc, false);
        return loader;
    }

    private static String bare(String text) {
        // Strips all whitespace and U+3000 (the ideographic space), so the line breaks and
        // indentation added by paging do not affect the text comparison.
        return text.replaceAll("[\\s\\u3000]", "");
    }

    @Test
    public void aLongChapterIsSplitIntoPagesThatHoldItsTextAndTurningBackCrossesToItsLastPage() {
        PageLoader loader = open();
        StringBuilder shown = new StringBuilder();
        int pages = 0;
        // The loop stops once nextPage moves into chapter 1, so pages ends as the page count of
        // chapter 0. For example, if five pages are seen at positions 0 to 4, pages is 5.
        while (loader.getChapterPos() == 0) {
            CurrentPage page = loader.getCurPage();
            assertEquals(pages, page.position);
            // The title lines at the top of a page are skipped, so only body text is compared.
            for (String line : page.lines.subList(page.titleLines, page.lines.size())) {
                shown.append(line);
            }
            pages++;
            assertTrue(loader.nextPage());
        }
        assertTrue(pages > 2);
        // The expected text is passed through CacheKeyUtils.translate with the same context before
        // comparing, so the pages must show the translated body, with whitespace ignored.
        assertEquals(bare(CacheKeyUtils.translate(longText, context)), bare(shown.toString()));
        // In the next chapter the one after it is asked for.
        assertEquals(toc.get(2), requested.get(requested.size() - 1));
        // Turning back crosses into the last page of the chapter before.
        assertTrue(loader.prevPage());
        assertEquals(0, loader.getChapterPos());
        // With the five-page example, turning back lands on page index 4 of chapter 0.
        assertEquals(pages - 1, loader.getPageIndex());
    }

    @Test
    public void aSavedPlaceInAChapterNotStoredYetReopensThereAndAsksForIt() {
        PageLoader loader = open();
        // Jumping to index 2, the unstored chapter, and then saving makes that chapter the place
        // the next loader restores.
        loader.jumpToChapter(2);
        loader.saveProgress();
        // Clearing here drops the requests made by the first open, so index 0 below is the
        // reopened loader's first request.
        requested.clear();
        PageLoader again = open();
        assertEquals(2, again.getChapterPos());
        // The chapter has no body in the cache, so the reopened loader stays in its loading status
        // instead of showing pages.
        assertEquals(PageLoader.STATUS_LOADING, again.getStatus());
        assertEquals(toc.get(2), requested.get(0));
    }
}
