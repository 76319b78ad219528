/*
 * Runs the download service against the server started on port 80 and records what it reports
 * through EventBus: progress texts and the DownloadMessage that ends a queue. The test instance
 * subscribes in setUp and collects both kinds of event into synchronized lists. The download
 * helper clears the lists, posts a queue and idles the main looper until a complete message
 * arrives. Chapters are then read back from ChapterCacheManager to see what was stored.
 */
package com.valvito.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.support.DownloadMessage;
import com.valvito.reader.bean.support.DownloadProgress;
import com.valvito.reader.bean.support.DownloadQueue;
import com.valvito.reader.cache.ChapterCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/**
 * The download service as the reader drives it: a queue posted through EventBus, progress and the
 * end reported back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBookServiceTest {

    private StandInServer server;
    private ServiceController<DownloadBookService> service;
    private final List<String> progress = Collections.synchronizedList(new ArrayList<>());
    private final List<DownloadMessage> messages = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.fromProject();
        server.start(80);
        // Registering before the service is created means none of its events are missed. tearDown
        // unregisters so that a later test's events do not land in this instance's lists.
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(DownloadBookService.class).create();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.destroy();
        server.stop();
    }

    @Subscribe
    public void onProgress(DownloadProgress event) {
        progress.add(event.message);
    }

    @Subscribe
    public void onMessage(DownloadMessage event) {
        messages.add(event);
    }

    /**
     * The chapter list is fetched through the app's own api while the server is still up. Tests
     * can then stop the server and still pass a full table of contents.
     */
    private static List<BookMixAToc.mixToc.Chapters> toc(String bookId) {
        return ReaderApplication.getInstance().getAppComponent().getReaderApi()
                .getMixAToc(bookId, "chapters").blockingFirst().mixToc.chapters;
    }

    /** Posts the whole book as the reader does and waits for the message that ends it. */
    private DownloadMessage download(String bookId, List<BookMixAToc.mixToc.Chapters> toc) {
        progress.clear();
        messages.clear();
        // The range from 1 to toc.size() asks for every chapter in the list.
        DownloadBookService.postDownloadQueue(new DownloadQueue(bookId, toc, 1, toc.size(), "zhuishu"));
        // Only a message with isComplete ends the wait. The first such message is returned, so a
        // later one would not be seen.
        Wait.until("the end of the download", () -> messages.stream().anyMatch(m -> m.isComplete));
        return messages.stream().filter(m -> m.isComplete).findFirst().get();
    }

    @Test
    public void aShortBookIsStoredWholeWithItsProgressAndStoredChaptersAreNotFetchedAgain() {
        List<BookMixAToc.mixToc.Chapters> toc = toc("1002");
        assertEquals("緩存完成，失敗0章", download("1002", toc).message);
        JsonArray chapters = null;
        // Looks up book 1002's chapters in the server's own data to compare the cached bodies
        // against. Cache index i must hold the text at position i of that array.
        for (JsonElement book : server.data().getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("id").getAsString().equals("1002")) {
                chapters = book.getAsJsonObject().getAsJsonArray("chapters");
            }
        }
        for (int i = 0; i < chapters.size(); i++) {
            assertEquals(chapters.get(i).getAsJsonObject().get("text").getAsString(),
                    ChapterCacheManager.getInstance().get("1002", i, "zhuishu").body);
        }
        // The run must send one progress text per chapter, and the last must end with the counter
        // (3/3). The service must also have stopped itself once the queue was done.
        assertEquals(chapters.size(), progress.size());
        assertTrue(progress.get(progress.size() - 1).endsWith("（3/3）"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // With the server down, the second run can only succeed from the cache. It must again give
        // three progress texts, each with the already-cached prefix, and zero failures.
        server.stop();
        assertEquals("緩存完成，失敗0章", download("1002", toc).message);
        assertEquals(3, progress.size());
        assertTrue(progress.stream().allMatch(p -> p.startsWith("已緩存")));
    }

    @Test
    public void withoutTheServerOrTheNetworkTheDownloadStopsWithItsMessage() {
        List<BookMixAToc.mixToc.Chapters> toc = toc("1004");
        // The contents are fetched first and the server is then stopped, so every chapter fails.
        // No progress is reported and chapter 0 is not cached.
        server.stop();
        assertEquals("緩存完成，失敗3章", download("1004", toc).message);
        assertTrue(progress.isEmpty());
        assertNull(ChapterCacheManager.getInstance().get("1004", 0, "zhuishu"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network must produce a different ending message. The list was
        // cleared by download(), so the normal completion text must not appear at all in this run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("網絡已斷開，緩存已停止", download("1004", toc).message);
        assertFalse(messages.stream().anyMatch(m -> m.message.startsWith("緩存完成")));
    }

    @Test
    public void aFanwenBookWhoseSiteDoesNotAnswerCountsEveryChapterAsFailed() {
        List<BookMixAToc.mixToc.Chapters> toc = toc("1005");
        server.stop();
        messages.clear();
        // This queue is posted by hand with the fanwen source, bypassing download(), so the
        // progress list is not cleared. Only the ending message and the cache are checked: all
        // four chapters count as failed.
        DownloadBookService.postDownloadQueue(new DownloadQueue("1005", toc, 1, toc.size(), "fanwen"));
        Wait.until("the end of the download", () -> messages.stream().anyMatch(m -> m.isComplete));
        assertEquals("緩存完成，失敗4章", messages.stream().filter(m -> m.isComplete).findFirst().get().message);
        assertNull(ChapterCacheManager.getInstance().get("1005", 0, "fanwen"));
    }

    @Test
    public void aDownloadEndsWhenTheServiceIsDestroyedMidway() {
        List<BookMixAToc.mixToc.Chapters> toc = toc("1001");
        messages.clear();
        DownloadBookService.postDownloadQueue(new DownloadQueue("1001", toc, 1, toc.size(), "zhuishu"));
        Wait.until("the first chapter", () -> !progress.isEmpty());
        // The service is destroyed after the first chapter and a new one is built, which tearDown
        // then destroys. The queue must still send a complete message, and the last chapter must
        // be missing from the cache.
        service.destroy();
        service = Robolectric.buildService(DownloadBookService.class).create();
        Wait.until("the end of the download", () -> messages.stream().anyMatch(m -> m.isComplete));
        assertNull(ChapterCacheManager.getInstance().get("1001", toc.size() - 1, "zhuishu"));
    }
}
