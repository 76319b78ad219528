/*
 * Drives ReadActivity under Robolectric against a StandInServer serving book sources on ports 80
 * and 443. Each test builds a book record, launches the reader through the intent that
 * ReadActivity.start fires, and waits until the private pageLoader leaves STATUS_LOADING. It then
 * compares the shown page text with the chapter text in the server's data. Every opened controller
 * is kept in opened so tearDown can destroy any reader still alive, and the download service
 * controller is destroyed there too. The helpers tap views, touch the page at fractions of its
 * size and pick chapters from the contents list, draining the main looper where the UI posts work.
 */
package com.valvito.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.daily.reader.R;
import com.google.gson.JsonElement;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.crawler.SourceManager;
import com.valvito.reader.manager.ReadSettings;
import com.valvito.reader.service.DownloadBookService;
import com.valvito.reader.ui.contract.ChapterListContract;
import com.valvito.reader.ui.presenter.AppConfigPresenter;
import com.valvito.reader.ui.presenter.BookCatalogPresenter;
import com.valvito.reader.ui.presenter.TipsPresenter;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.FileUtils;
import com.valvito.reader.widget.page.CurrentPage;
import com.valvito.reader.widget.page.PageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The reader as a user opens it (ReadActivity.start, as book detail, search and the shelf do),
 * over the stand-in's book sources.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {

    /**
     * Every reader built by start, in order. close acts on the last one, and tearDown destroys the
     * ones still alive.
     */
    private final List<ActivityController<ReadActivity>> opened = new ArrayList<>();
    /**
     * Set only by the download test and null otherwise, which is why tearDown checks it.
     */
    private ServiceController<DownloadBookService> service;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test. The retry test replaces this field after stopping it, so
        // tearDown stops whichever server is current.
        server = StandInServer.fromProject();
        server.start(80);
        server.startHttps(443);
        // One test turns night mode on through the menu, so each test starts with it off.
        ReadSettings.getInstance().setNightMode(false);
    }

    @After
    public void tearDown() {
        for (ActivityController<ReadActivity> controller : opened) {
            // Skips readers that close() or the retry flow have already destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /**
     * Builds the record a caller hands to ReadActivity.start. The title is a fixed prefix plus the
     * id. sourceId goes into latelyFollower, which the switchsource case passes as 3 for the book
     * kept under mulu/.
     */
    private static Recommend.RecommendBooks book(String id, String source, String path, int sourceId) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = id;
        book.title = "書" + id;
        book.author = "作者";
        book.bookSource = source;
        book.path = path;
        book.latelyFollower = sourceId;
        return book;
    }

    private ReadActivity open(Recommend.RecommendBooks book) {
        // A plain Activity serves as the caller because start needs a context to fire its intent.
        // Robolectric records that intent instead of launching it, and getNextStartedActivity
        // returns it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReadActivity.start(caller, book);
        return start(shadowOf(caller).getNextStartedActivity());
    }

    private ReadActivity start(Intent intent) {
        // setup runs the lifecycle through resume and makes the activity visible, so the page view
        // is laid out before the wait.
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        opened.add(controller);
        waitForPage(controller.get());
        return controller.get();
    }

    /** Leaves the reader opened last. */
    private void close() {
        // Runs pause, stop and destroy in lifecycle order. The controller stays in opened, and
        // tearDown sees it is already destroyed.
        opened.get(opened.size() - 1).pause().stop().destroy();
    }

    private static PageLoader loader(ReadActivity reader) {
        try {
            // pageLoader is private, so it is read by reflection. A missing or renamed field
            // becomes an AssertionError that fails the test.
            Field field = ReadActivity.class.getDeclaredField("pageLoader");
            field.setAccessible(true);
            return (PageLoader) field.get(reader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForPage(ReadActivity reader) {
        // Returns once the status is anything but loading, including STATUS_ERROR, so callers
        // assert the status they expect.
        Wait.until("the page", () -> loader(reader).getStatus() != PageLoader.STATUS_LOADING);
    }

    private static String bare(String text) {
        // Strips all whitespace and the ideographic space U+3000, so line breaks from layout and
        // paragraph indents do not affect the comparison.
        return text.replaceAll("[\\s\\u3000]", "");
    }

    /** Asserts that the reader shows the start of the stand-in's chapter of the book. */
    private void assertShowsChapter(ReadActivity reader, String bookId, int chapter) {
        PageLoader loader = loader(reader);
        assertEquals(PageLoader.STATUS_FINISH, loader.getStatus());
        assertEquals(chapter, loader.getChapterPos());
        CurrentPage page = loader.getCurPage();
        // Joins only the lines after the first titleLines entries, which leaves the chapter
        // heading drawn on the page out of the text.
        String shown = bare(String.join("", page.lines.subList(page.titleLines, page.lines.size())));
        String text = null;
        // Finds the book by id in the server's "books" array. If several books match, the last one
        // wins; if none does, text stays null.
        for (JsonElement book : server.data().getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("id").getAsString().equals(bookId)) {
                text = book.getAsJsonObject().getAsJsonArray("chapters").get(chapter).getAsJsonObject().get("text").getAsString();
            }
        }
        // The server text goes through the same CacheKeyUtils.translate call, with the reader as
        // context. The page must then show a prefix of the result, because a first page holds only
        // the start of a chapter.
        String expected = bare(CacheKeyUtils.translate(text, reader));
        // The length floor stops an empty or near-empty page from passing, since an empty string
        // is a prefix of any text.
        assertTrue(shown.length() > 40);
        assertTrue(shown + " does not start " + expected, expected.startsWith(shown));
    }

    /** A tap on the view; the main looper then runs what the tap posted. */
    private static void click(View view) {
        // performClick calls the listener directly. idle then runs whatever the listener posted to
        // the main looper.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down and lifted at fractions x, y of the view's size. */
    private static void touch(View view, float x, float y) {
        // Both events carry one timestamp and one point, so the gesture has no duration or
        // movement. The tests use x = 0.9 and y = 0.5 and expect each such touch to turn one page
        // forward.
        long now = SystemClock.uptimeMillis();
        // Coordinates are the fractions times the view's size: on a view 1080 wide and 1920 high,
        // (0.9, 0.5) lands at (972, 960).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * x, view.getHeight() * y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * x, view.getHeight() * y, 0));
    }

    private static AlertDialog shownAlert() {
        AlertDialog alert = null;
        // Scans every dialog Robolectric recorded. The last AlertDialog still showing wins, and
        // null is returned if none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                alert = (AlertDialog) dialog;
            }
        }
        return alert;
    }

    /** Opens the menu and the table of contents and picks a chapter. */
    private static void openFromContents(ReadActivity reader, int chapter) {
        // The first tap on the page opens the reading menu. Its category button opens the contents
        // list, and performItemClick with the chapter as both position and id picks that chapter.
        click(reader.findViewById(R.id.read_pv_page));
        click(reader.findViewById(R.id.read_tv_category));
        ((ListView) reader.findViewById(R.id.read_iv_category)).performItemClick(null, chapter, chapter);
        waitForPage(reader);
    }

    @Test
    public void aBookOfEachSourceFamilyOpensAtItsFirstChapter() {
        // The fanwen and switchsource books need the parse rules and source configs, so both are
        // fetched first. The waits hold until the rules map has "fanwen" and source 3 has a
        // config.
        AppComponent graph = ReaderApplication.getInstance().getAppComponent();
        new AppConfigPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi()).fetchHttpParseRules();
        new TipsPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi()).fetchSourceConfig();
        Wait.until("the parse rules", () -> HttpParseBean.toMap(HttpParseBean.getHttpParseBean().listData).containsKey("fanwen"));
        Wait.until("the source configs", () -> SourceManager.sourceConfigs.get(3) != null);

        // Each family opens in its own reader, and all of them stay open until tearDown.
        assertShowsChapter(open(book("1001", "zhuishu", null, 0)), "1001", 0);
        assertShowsChapter(open(book("1002", "zhuishu_sw_source", null, 0)), "1002", 0);
        assertShowsChapter(open(book("1003", "biqqgg", null, 0)), "1003", 0);
        // A kanxs search result names no site; its chapters name theirs.
        assertShowsChapter(open(book("1004", "kanxs_siteId_", null, 0)), "1004", 0);
        // A fanwen book carries the URL of its contents page in path.
        assertShowsChapter(open(book("1005", "fanwen", "http://www.fanwen.example/Html/Book/5/1005/Index.html", 0)), "1005", 0);
        // Source 3 keeps a book's contents under mulu/.
        assertShowsChapter(open(book("1006", "switchsource", "http://www.source3.example/book/1006/mulu/", 3)), "1006", 0);
    }

    @Test
    public void pagesTurnIntoTheNextChapterTheMenusMoveAndTheBookReopensWhereLeft() {
        // Two right-side touches from the first page leave page index 2.
        ReadActivity reader = open(book("1001", "zhuishu", null, 0));
        touch(reader.findViewById(R.id.read_pv_page), 0.9f, 0.5f);
        touch(reader.findViewById(R.id.read_pv_page), 0.9f, 0.5f);
        assertEquals(2, loader(reader).getPageIndex());
        close();

        // Reopening book 1001 lands on page 2 again, so the position was kept when the first
        // reader closed.
        reader = open(book("1001", "zhuishu", null, 0));
        assertEquals(2, loader(reader).getPageIndex());
        // Turns pages until the chapter index leaves 0, capped at ten touches so a stalled page
        // view cannot loop forever.
        for (int i = 0; i < 10 && loader(reader).getChapterPos() == 0; i++) {
            touch(reader.findViewById(R.id.read_pv_page), 0.9f, 0.5f);
        }
        // The next chapter may still be loading from the server when the last touch returns.
        waitForPage(reader);
        assertShowsChapter(reader, "1001", 1);

        openFromContents(reader, 3);
        assertShowsChapter(reader, "1001", 3);
        // Menu, then previous chapter: the reader moves from chapter 3 to chapter 2.
        click(reader.findViewById(R.id.read_pv_page));
        click(reader.findViewById(R.id.read_tv_pre_chapter));
        waitForPage(reader);
        assertShowsChapter(reader, "1001", 2);

        // Night mode must be stored in ReadSettings and also shown by making the v_night overlay
        // visible.
        click(reader.findViewById(R.id.read_tv_night_mode));
        assertTrue(ReadSettings.getInstance().isNightMode());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.v_night).getVisibility());
    }

    @Test
    public void aChapterThatFailsToLoadShowsTheErrorAndLoadsOnRetry() throws Exception {
        ReadActivity reader = open(book("1001", "zhuishu", null, 0));
        // With the server down, fetching chapter 3 fails, the loader ends in STATUS_ERROR, and an
        // alert is showing.
        server.stop();
        openFromContents(reader, 3);
        assertEquals(PageLoader.STATUS_ERROR, loader(reader).getStatus());
        AlertDialog error = shownAlert();

        // A new server on port 80 only, because the retry needs nothing else. tearDown stops this
        // one.
        server = StandInServer.fromProject();
        server.start(80);
        // The positive button finishes this reader and starts another one. Its recorded intent is
        // run through start to check that the new reader shows chapter 3.
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(reader.isFinishing());
        close();
        assertShowsChapter(start(shadowOf(reader).getNextStartedActivity()), "1001", 3);
    }

    @Test
    public void aDownloadedBookIsReadWithTheServerStopped() {
        ReadActivity reader = open(book("1003", "zhuishu", null, 0));
        click(reader.findViewById(R.id.read_pv_page));
        // The download button asks for DownloadBookService. Robolectric does not run services, so
        // the recorded intent is used to create the service and deliver its start command by hand.
        click(reader.findViewById(R.id.read_tv_download));
        service = Robolectric.buildService(DownloadBookService.class, shadowOf(reader.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Picks the first row of the alert that the download shows. Chapter 3 appearing in the
        // cache marks the point the test needs.
        shownAlert().getListView().performItemClick(null, 0, 0);
        Wait.until("the download", () -> FileUtils.isChapterCached("1003", 3, "zhuishu"));
        // With the server stopped, the reopened reader must read chapters 0 and 3 from the cache
        // alone.
        server.stop();
        close();

        reader = open(book("1003", "zhuishu", null, 0));
        assertShowsChapter(reader, "1003", 0);
        openFromContents(reader, 3);
        assertShowsChapter(reader, "1003", 3);
    }

    @Test
    public void aChapterThatArrivesAfterTheReaderClosedIsDropped() throws Exception {
        AppComponent graph = ReaderApplication.getInstance().getAppComponent();
        // The switchsource chapter needs the config for source 3, so the test waits for it before
        // asking.
        new TipsPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi()).fetchSourceConfig();
        Wait.until("the source configs", () -> SourceManager.sourceConfigs.get(3) != null);
        BookCatalogPresenter presenter = new BookCatalogPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
        // A view whose callbacks all do nothing; the second argument to attachView is null.
        presenter.attachView(new ChapterListContract.View2() {
            @Override
            public void showChapters(List<BookMixAToc.mixToc.Chapters> chapters, boolean isInit) {
            }

            @Override
            public void showChapter(ChapterRead.Chapter chapterRead, int call) {
            }

            @Override
            public void setChapterIndex(int index) {
            }

            @Override
            public void resetPageJump() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadComplete() {
            }
        }, null);
        // A biqqgg chapter and a switchsource chapter are asked for, and the reader leaves before they come.
        presenter.loadBiqqChapter("1003", "100303", 2);
        BookMixAToc.mixToc.Chapters chapter = new BookMixAToc.mixToc.Chapters();
        chapter.bookId = "1006";
        chapter.sourceType = "switchsource";
        chapter.sourceId = 3;
        chapter.link = "http://www.source3.example/book/1006/100602.html";
        presenter.loadSourceChapter(chapter, 1);
        // The view is detached while both requests are still in flight, so their results come back
        // to a presenter with no view.
        presenter.detachView();

        List<Throwable> uncaught = new ArrayList<>();
        // Swaps this thread's uncaught-exception handler so that any exception thrown while
        // delivering the late results is collected. The finally block restores the old handler for
        // later tests.
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // Both chapters being cached shows that both responses have arrived.
            Wait.until("the chapters", () -> FileUtils.isChapterCached("1003", 2, "biqqgg") && FileUtils.isChapterCached("1006", 1, "switchsource"));
            // The sleep lets work that follows caching post to the main thread, and idle then runs
            // those posts. That is where a detached view would be touched.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }
        // Passes only if nothing was thrown while the late results were handled.
        assertEquals(List.of(), uncaught);
    }
}
