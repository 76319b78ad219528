package com.valvito.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.db.BookshelfDatabaseHelper;
import com.valvito.reader.db.ReadHistoryDatabaseHelper;
import com.valvito.reader.utils.Preferences;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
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

    private static Recommend.RecommendBooks book(String id, String source) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = id;
        book.title = "book " + id;
        book.bookSource = source;
        return book;
    }

    @Test
    public void applicationStartsWithItsGraphAndPreferences() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ReaderApplication.getInstance());
        assertNotNull(app.getAppComponent().getReaderApi());
        assertNotNull(app.getAppComponent().getFanwenBookApi());
        assertNotNull(app.getAppComponent().getBiBookApi());
        assertSame(app, app.getAppComponent().getContext());
        Preferences.getInstance().putInt("ad_time_init", 7);
        assertEquals(7, Preferences.getInstance().getInt("ad_time_init", 3));
    }

    @Test
    public void rxErrorsAreDroppedRethrownOrToasted() {
        RxJavaPlugins.onError(new UndeliverableException(new IOException("gone")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        try {
            IllegalStateException ise = new IllegalStateException("bad state");
            RxJavaPlugins.onError(ise);
            assertSame(ise, uncaught.get());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }

        RxJavaPlugins.onError(new Exception("other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加載失敗！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adConfigGetsDefaultsAndKeepsWhatWasSet() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.setAdInterstitialTime(null);
        AdInterstitialTime config = app.getAdInterstitialTime();
        assertTrue(config.skipAds.contains("SummaryFragment"));
        assertEquals("read.zbgsw.com", config.kanxsUrl);
        assertNull(config.customBookSelf);

        AdInterstitialTime given = new AdInterstitialTime();
        given.kanxsUrl = "kanxs.example";
        app.setAdInterstitialTime(given);
        assertEquals("kanxs.example", app.getAdInterstitialTime().kanxsUrl);
        assertEquals(4, app.getAdInterstitialTime().skipAds.size());
    }

    @Test
    public void parseRulesAreReplacedOnlyByNewerVersions() {
        HttpParseBean stored = HttpParseBean.getHttpParseBean();
        assertEquals(HttpParseBean.VERSION_CODE, stored.versionCode);

        HttpParseBean same = new HttpParseBean();
        same.versionCode = HttpParseBean.VERSION_CODE;
        same.listData = new ArrayList<>(stored.listData.subList(0, 2));
        HttpParseBean.updateHttpParseBean(same);
        assertEquals(stored.listData.size(), HttpParseBean.getHttpParseBean().listData.size());

        HttpParseBean newer = new HttpParseBean();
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
        shelf.insertBook(book("1", "zhuishu"));
        shelf.insertBook(book("1", "biqqgg"));
        shelf.insertBook(book("2", "zhuishu"));
        shelf.setBookTop("2", true);
        shelf.removeBook("1", "biqqgg");

        List<Recommend.RecommendBooks> books = shelf.getBooks();
        assertEquals(2, books.size());
        for (Recommend.RecommendBooks b : books) {
            assertEquals("zhuishu", b.bookSource);
            assertEquals("2".equals(b._id), b.isTop);
        }
    }

    @Test
    public void historyIsNewestFirstWithoutBackToBackRepeats() {
        ReadHistoryDatabaseHelper history = new ReadHistoryDatabaseHelper(RuntimeEnvironment.getApplication());
        history.saveHistory(book("a", "zhuishu"));
        history.saveHistory(book("b", "zhuishu"));
        history.saveHistory(book("b", "zhuishu"));
        history.saveHistory(book("a", "zhuishu"));

        List<Recommend.RecommendBooks> books = history.getHistory();
        assertEquals(3, books.size());
        assertEquals("a", books.get(0)._id);
        assertEquals("b", books.get(1)._id);
        history.clearHistory();
        assertTrue(history.getHistory().isEmpty());
    }
}
