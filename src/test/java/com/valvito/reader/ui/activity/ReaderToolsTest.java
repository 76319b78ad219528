/*
 * Tests the reader's bookmark and settings dialogs, the source switch and the reading-history
 * screen under Robolectric against a StandInServer. Each reader test opens ReadActivity with the
 * recommendBooksBean and book_source extras and reads its private pageLoader by reflection. It
 * then changes a setting or record through the UI, closes the reader and reopens the same book to
 * show the change was kept. Only the latest controller is held in reader, so reopen destroys it
 * before building the next. Source switching builds BookSourceActivity from the recorded request
 * by hand and feeds its result intent back to the reader.
 */
package com.valvito.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.BookRecordBean;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.cache.ChapterCacheManager;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.db.ReadHistoryDatabaseHelper;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.ui.presenter.TipsPresenter;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;
import com.valvito.reader.widget.page.PageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The reader's bookmarks, reading settings and source switch, and the reading history, over the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderToolsTest {

    private StandInServer server;
    /**
     * Holds only the most recent reader. reopen destroys it, but open alone does not, and tearDown
     * leaves the last one alive.
     */
    private ActivityController<ReadActivity> reader;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.fromProject();
        server.start(80);
        server.startHttps(443);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Recommend.RecommendBooks book(String id, String title, String author) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = id;
        book.title = title;
        book.author = author;
        book.bookSource = "zhuishu";
        return book;
    }

    /** Opens the book in the reader from the intent and waits for its page; returns the loader. */
    private PageLoader open(Intent intent) throws Exception {
        reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // pageLoader is private, so it is read by reflection. A missing field throws, which the
        // callers' throws clause lets fail the test.
        Field field = ReadActivity.class.getDeclaredField("pageLoader");
        field.setAccessible(true);
        PageLoader loader = (PageLoader) field.get(reader.get());
        // Waits for a current page to exist rather than for a status, which is enough for the
        // page-index and line-count checks here.
        Wait.until("the page", () -> loader.getCurPage() != null);
        return loader;
    }

    private PageLoader open(Recommend.RecommendBooks book) throws Exception {
        // Uses the same two extras the history screen puts in its reopen intent, as the history
        // test checks.
        return open(new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("recommendBooksBean", book).putExtra("book_source", book.bookSource));
    }

    private PageLoader reopen(Recommend.RecommendBooks book) throws Exception {
        // The old reader goes through its whole lifecycle before the new one is built, so whatever
        // it stores on leaving is in place when the book reopens.
        reader.pause().stop().destroy();
        return open(book);
    }

    /** A tap, and the time after it (taps bound by ButterKnife are taken again only then). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the list's row at position, once the list has been laid out. */
    private static void clickRow(RecyclerView list, int position) {
        // 100 ms of main-looper time lets the RecyclerView lay out its rows. Before layout,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The dialog that the reader's button opens. */
    private Dialog tap(int button) {
        click(reader.get().findViewById(button));
        // Takes the newest dialog Robolectric recorded, which assumes the button has just opened
        // one.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    /** The colour at the page's left margin. */
    private int pageBackground() {
        View page = reader.get().findViewById(R.id.read_pv_page);
        // Draws the page into an off-screen ARGB bitmap and samples x = 2 at half height, in the
        // left margin away from the text, so the pixel is the background colour.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, page.getHeight() / 2);
    }

    private static void fetchSourceConfigs() {
        AppComponent graph = ReaderApplication.getInstance().getAppComponent();
        new TipsPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi()).fetchSourceConfig();
        // Any loaded config is enough here; the switch test looks for its site among the results
        // afterwards.
        Wait.until("the source configs", () -> com.valvito.reader.crawler.SourceManager.sourceConfigs.size() > 0);
    }

    @Test
    public void bookmarkIsAddedListedJumpedToAndClearedAcrossAReopen() throws Exception {
        Recommend.RecommendBooks book = book("1001", "剑来山河", "陈青舟");
        PageLoader loader = open(book);
        // The reader moves to page 1 before the mark is added, so the bookmark points at page 1.
        loader.nextPage();
        Dialog marks = tap(R.id.tvBookMark);
        click(marks.findViewById(R.id.tvAddMark));
        ListView list = marks.findViewById(R.id.lvMark);
        assertEquals(1, list.getCount());
        // Moving on to page 2 and then picking the mark must bring the reader back to page 1.
        loader.nextPage();
        list.performItemClick(null, 0, 0);
        assertEquals(1, loader.getPageIndex());

        loader = reopen(book);
        marks = tap(R.id.tvBookMark);
        list = marks.findViewById(R.id.lvMark);
        assertEquals(1, list.getCount());
        // Clearing must empty both the dialog's list and the marks stored under zhuishu and 1001.
        click(marks.findViewById(R.id.tvClear));
        assertEquals(0, list.getCount());
        assertTrue(BookRecordStore.getInstance().getBookMarks("zhuishu", "1001").isEmpty());
    }

    @Test
    public void textSizeAndBackgroundChangeThePageAndAreKept() throws Exception {
        Recommend.RecommendBooks book = book("1001", "剑来山河", "陈青舟");
        PageLoader loader = open(book);
        // The first page's line count before any change, used as the baseline.
        int lines = loader.getCurPage().lines.size();
        Dialog settings = tap(R.id.read_tv_setting);
        // Four size increases make the text larger, so fewer lines fit and the count in smaller
        // must drop below lines.
        for (int i = 0; i < 4; i++) {
            click(settings.findViewById(R.id.read_setting_tv_font_plus));
        }
        RecyclerView backgrounds = settings.findViewById(R.id.read_setting_rv_bg);
        // Picks the third background row, whose colour must then match page_bg_2.
        clickRow(backgrounds, 2);
        int smaller = loader.getCurPage().lines.size();
        int bg2 = ContextCompat.getColor(reader.get(), R.color.page_bg_2);
        assertTrue(smaller < lines);
        assertEquals(bg2, pageBackground());

        loader = reopen(book);
        // The same line count and colour after a reopen show that both settings were stored.
        assertEquals(smaller, loader.getCurPage().lines.size());
        assertEquals(bg2, pageBackground());
    }

    @Test
    public void brightnessVolumeKeysAndFullScreenTakeEffectAndAreKept() throws Exception {
        Recommend.RecommendBooks book = book("1001", "剑来山河", "陈青舟");
        PageLoader loader = open(book);
        Dialog settings = tap(R.id.read_tv_setting);
        // Turns on auto brightness, volume-key paging and full screen. Brightness must then differ
        // from BRIGHTNESS_OVERRIDE_NONE (-1).
        click(settings.findViewById(R.id.read_setting_cb_brightness_auto));
        click(settings.findViewById(R.id.read_setting_cb_volume));
        click(settings.findViewById(R.id.read_setting_cb_full_screen));
        float brightness = reader.get().getWindow().getAttributes().screenBrightness;
        assertNotEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness, 0f);
        // Full screen shows up as the hide-navigation flag on the decor view.
        assertTrue((reader.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Volume-down goes straight to onKeyDown. With volume paging on, one press turns from page
        // 0 to page 1.
        reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, loader.getPageIndex());

        // After the reopen, a second volume-down goes from the restored page 1 to page 2, which
        // proves both the position and the volume setting were kept.
        loader = reopen(book);
        assertEquals(brightness, reader.get().getWindow().getAttributes().screenBrightness, 0f);
        assertTrue((reader.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, loader.getPageIndex());
    }

    @Test
    public void switchingSourceReopensTheBookThereAtTheSameChapter() throws Exception {
        fetchSourceConfigs();
        Recommend.RecommendBooks book = book("1003", "长安小食记", "苏晚");
        // Stores a record at chapter index 2 (the third chapter) for 1003 under zhuishu, so the
        // reader opens there.
        BookRecordBean place = new BookRecordBean();
        place.setBookId("1003");
        place.setBookSource("zhuishu");
        place.setChapter(2);
        BookRecordStore.getInstance().saveBookRecord(place);
        PageLoader loader = open(book);
        ReadActivity read = reader.get();
        click(read.findViewById(R.id.tvBookReadSource));
        // The source button starts BookSourceActivity for a result. Robolectric records the
        // request, and its intent builds the source list by hand.
        ShadowActivity.IntentForResult request = shadowOf(read).getNextStartedActivityForResult();
        BookSourceActivity sources = Robolectric.buildActivity(BookSourceActivity.class, request.intent).setup().get();
        RecyclerArrayAdapter<BookSource> found = adapter(sources);
        String site4 = "http://www.source4.example";
        // The list fills asynchronously. The test waits until a row's host equals site4, then
        // chooses that row.
        Wait.until("site 4 among the other sources", () -> indexOf(found, site4) >= 0);
        sources.onItemClick(indexOf(found, site4));
        // Returns the chosen source's result intent to the reader as RESULT_OK, as the system
        // would after the source screen finished.
        shadowOf(read).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());

        // Done once chapter 2 of the book is cached under switchsource and a page is drawn. The
        // record must then name switchsource, source 4 and the same chapter.
        Wait.until("the chapter from site 4",
                () -> ChapterCacheManager.getInstance().get(loader.getBook()._id, 2, "switchsource") != null && loader.getCurPage() != null);
        assertEquals("switchsource", loader.getBook().bookSource);
        assertEquals(4, loader.getBook().latelyFollower);
        assertEquals(2, loader.getChapterPos());
        assertEquals("第三章 夜雨驚夢", loader.getCurPage().title);
    }

    @Test
    public void aBookOnNoOtherSourceShowsTheEmptyState() {
        fetchSourceConfigs();
        // Opens the source list directly for a book id no source has, so the empty view appears
        // and the adapter stays empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSourceActivity.class)
                .putExtra("bookId", "9999").putExtra("bookName", "無處可尋").putExtra("bookSource", "zhuishu")
                .putExtra("bookAuthor", "佚名").putExtra("bookChaptername", "第一章");
        BookSourceActivity sources = Robolectric.buildActivity(BookSourceActivity.class, intent).setup().get();
        View empty = sources.findViewById(R.id.easy_rv_empty);
        Wait.until("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(sources).getCount());
    }

    @Test
    public void historyListsBooksNewestFirstReopensOneAndClears() throws Exception {
        // Opening both books adds two rows to the history. The first reader is left alive, since
        // open does not destroy it.
        open(book("1001", "剑来山河", "陈青舟"));
        open(book("1003", "长安小食记", "苏晚"));
        ReadHistoryDatabaseHelper db = new ReadHistoryDatabaseHelper(RuntimeEnvironment.getApplication());
        Wait.until("both books in the history", () -> db.getHistory().size() == 2);
        // Saving 1003 again must not add a duplicate row, so the count stays 2.
        db.saveHistory(book("1003", "长安小食记", "苏晚"));
        assertEquals(2, db.getHistory().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_read_history));
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EasyRecyclerView list = history.findViewById(R.id.recyclerview);
        RecyclerArrayAdapter<?> books = (RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter();
        // Newest first: 1003 was opened last, so it is row 0.
        assertEquals("长安小食记", ((Recommend.RecommendBooks) books.getItem(0)).title);
        assertEquals("剑来山河", ((Recommend.RecommendBooks) books.getItem(1)).title);
        // Tapping row 1 must finish the history screen and start the reader on 1001 with the
        // zhuishu source.
        clickRow(list.getRecyclerView(), 1);
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertTrue(history.isFinishing());
        assertEquals("1001", ((Recommend.RecommendBooks) reopen.getSerializableExtra("recommendBooksBean"))._id);
        assertEquals("zhuishu", reopen.getStringExtra("book_source"));

        ReadHistoryActivity again = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        // A fresh history screen clears through its menu item and the confirmation's positive
        // button. All rows are deleted and the screen finishes.
        shadowOf(again).clickMenuItem(R.id.action_clear_history);
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(db.getHistory().isEmpty());
        assertTrue(again.isFinishing());
        db.close();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerArrayAdapter<BookSource> adapter(BookSourceActivity activity) {
        EasyRecyclerView list = activity.findViewById(R.id.recyclerview);
        return (RecyclerArrayAdapter<BookSource>) list.getRecyclerView().getAdapter();
    }

    /**
     * A linear scan by exact host match. It returns -1 when the host is absent, which the wait
     * reads as not yet found.
     */
    private static int indexOf(RecyclerArrayAdapter<BookSource> sources, String host) {
        for (int i = 0; i < sources.getCount(); i++) {
            if (host.equals(sources.getItem(i).host)) {
                return i;
            }
        }
        return -1;
    }
}
