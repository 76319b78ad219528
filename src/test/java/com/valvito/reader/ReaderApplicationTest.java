/*
 * Checks app-wide behaviour under Robolectric: how errors that reach RxJavaPlugins are handled,
 * the default ad configuration, when the stored parse rules are replaced, and how bookshelf rows
 * are keyed. Each test works on shared state (the application, static fields or the shelf
 * database). The tests that need a known start first reset that state: the ad config is set to
 * null and the parse rules' static field is cleared.
 */
package com.valvito.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.db.BookshelfDatabaseHelper;
import com.valvito.reader.utils.Preferences;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    /**
     * Builds a minimal shelf entry. The shelf key checked below uses only id and source; the title
     * just fills the row.
     */
    private static Recommend.RecommendBooks book(String id, String source) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = id;
        book.title = "book " + id;
        book.bookSource = source;
        return book;
    }

    @Test
    public void rxErrorsAreDroppedRethrownOrToasted() {
        // An UndeliverableException wrapping an IOException is expected to be dropped silently.
        // Any toast would be posted to the main looper, so the looper is idled before checking
        // that none appeared.
        RxJavaPlugins.onError(new UndeliverableException(new IOException("gone")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // The thread's handler is swapped so that a rethrown exception is captured instead of
        // ending the test thread. The finally block restores the old handler so that later tests
        // keep normal crash handling.
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        try {
            IllegalStateException ise = new IllegalStateException("bad state");
            RxJavaPlugins.onError(ise);
            // assertSame shows that the exact IllegalStateException instance reached the handler,
            // not a wrapper around it.
            assertSame(ise, uncaught.get());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }

        // Any other exception is expected to end as a toast. The toast is posted to the main
        // looper, hence the idle before reading its text.
        RxJavaPlugins.onError(new Exception("other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加載失敗！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adConfigGetsDefaultsWhenNoneWasSet() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // With no config set, the getter must supply defaults. They are checked one field at a
        // time, including a field that stays null.
        app.setAdInterstitialTime(null);
        AdInterstitialTime config = app.getAdInterstitialTime();
        assertTrue(config.skipAds.contains("SummaryFragment"));
        assertEquals("read.zbgsw.com", config.kanxsUrl);
        assertNull(config.customBookSelf);
    }

    @Test
    public void parseRulesAreReplacedOnlyByNewerVersions() throws Exception {
        // Other tests in this JVM may have fetched newer rules into the static copy.
        Field rules = HttpParseBean.class.getDeclaredField("mBean");
        // mBean is private and static and holds the cached rules. Nulling it by reflection makes
        // the getter build them again, and they must carry VERSION_CODE.
        rules.setAccessible(true);
        rules.set(null, null);
        HttpParseBean stored = HttpParseBean.getHttpParseBean();
        assertEquals(HttpParseBean.VERSION_CODE, stored.versionCode);

        HttpParseBean same = new HttpParseBean();
        same.versionCode = HttpParseBean.VERSION_CODE;
        // subList(0, 2) needs at least two stored rules. A bean with the same version but only two
        // rules must be ignored, so the list keeps its full size.
        same.listData = new ArrayList<>(stored.listData.subList(0, 2));
        HttpParseBean.updateHttpParseBean(same);
        assertEquals(stored.listData.size(), HttpParseBean.getHttpParseBean().listData.size());

        HttpParseBean newer = new HttpParseBean();
        // One version higher is enough for a replacement. The two-rule list becomes current, and
        // the saved preference string contains the new versionCode.
        newer.versionCode = HttpParseBean.VERSION_CODE + 1;
        newer.listData = new ArrayList<>(stored.listData.subList(0, 2));
        HttpParseBean.updateHttpParseBean(newer);
        assertEquals(2, HttpParseBean.getHttpParseBean().listData.size());
        assertTrue(Preferences.getInstance().getString(HttpParseBean.PREF_HTTPPARSEBEAN, null)
                .contains("\"versionCode\":" + newer.versionCode));
    }

    @Test
    public void shelfRowsAreKeyedByIdAndSource() {
        BookshelfDatabaseHelper shelf = new BookshelfDatabaseHelper(RuntimeEnvironment.getApplication());
        // The same id under two sources gives two rows, so removing ("1", "biqqgg") must leave
        // ("1", "zhuishu") in place. setBookTop takes only an id.
        shelf.insertBook(book("1", "zhuishu"));
        shelf.insertBook(book("1", "biqqgg"));
        shelf.insertBook(book("2", "zhuishu"));
        shelf.setBookTop("2", true);
        shelf.removeBook("1", "biqqgg");

        List<Recommend.RecommendBooks> books = shelf.getBooks();
        assertEquals(2, books.size());
        // Every remaining row must come from zhuishu, and only book 2 may carry the top flag.
        for (Recommend.RecommendBooks b : books) {
            assertEquals("zhuishu", b.bookSource);
            assertEquals("2".equals(b._id), b.isTop);
        }
    }
}
