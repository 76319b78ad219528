/*
 * Tests the search screen and the fanwen book detail screen under Robolectric against a
 * StandInServer on ports 80 and 443. The search tests type into et_search, tap the search button
 * and read result counts through Screens.listOf; history order comes from the HistoryCache
 * singleton. The detail tests build FanwenBookDetailActivity from a RecommendDetail extra and
 * check the shelf button, BookShelfManager, the shelf list on a fresh MainActivity, and the error
 * toast.
 */
package com.valvito.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daily.reader.R;
import com.valvito.reader.Screens;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.cache.HistoryCache;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.ui.fragment.RecommendFragment;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The search screen's history and the book detail screen's shelf button and error. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.fromProject();
        server.start(80);
        server.startHttps(443);
    }

    @After
    public void tearDown() {
        // Lets the buttons' one-tap-a-frame guard (butterknife, a static flag) open again.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void historyKeepsOrdersAndClearsAndAnEmptyKeywordDoesNotSearch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        View button = search.findViewById(R.id.tv_search_btn);
        RecyclerArrayAdapter<?> results = Screens.listOf(search.getWindow().getDecorView());
        field.setText("  ");
        button.performClick();
        // A keyword of only spaces starts no search: no loading dialog shows and no history is
        // written, so it stays null.
        assertFalse(search.getLoadingDialog().isShowing());
        assertNull(HistoryCache.getInstance().getSearchHistory());
        shadowOf(Looper.getMainLooper()).idle(); // the search button takes one tap a frame

        field.setText("星海");
        button.performClick();
        // Three searches with two keywords. Repeating the first adds no second entry, and the
        // history lists the most recent first.
        Wait.until("one book", () -> results.getCount() == 1);
        field.setText("江湖");
        button.performClick();
        Wait.until("twelve books", () -> results.getCount() == 12);
        field.setText("星海");
        button.performClick();
        Wait.until("one book again", () -> results.getCount() == 1);
        assertEquals(List.of("星海", "江湖"), HistoryCache.getInstance().getSearchHistory());

        // Emptying the field must bring back the history list.
        field.setText("");
        ListView history = search.findViewById(R.id.lvSearchHistory);
        assertTrue(history.isShown());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a history row fills the field with it and moves that keyword to the front.
        Screens.tap(history, "江湖");
        assertEquals("江湖", field.getText().toString());
        assertEquals(List.of("江湖", "星海"), HistoryCache.getInstance().getSearchHistory());

        // Clearing sets the cached history to null rather than an empty list, and it empties the
        // list's adapter too.
        search.findViewById(R.id.tvClear).performClick();
        assertNull(HistoryCache.getInstance().getSearchHistory());
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void aQueryPassedToStartIsSearched() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start puts the query in its intent. The screen built from that intent searches without
        // any tap.
        SearchActivity.start(caller, "江湖");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerArrayAdapter<?> results = Screens.listOf(search.getWindow().getDecorView());
        Wait.until("twelve books", () -> results.getCount() == 12);
        assertEquals("江湖", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    private static FanwenBookDetailActivity openDetail(String bookId) {
        HomePageBean.RecommendDetail book = new HomePageBean.RecommendDetail();
        book.bookId = bookId;
        // The detail screen is given the biqqgg source type for both books.
        book.sourceType = "biqqgg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FanwenBookDetailActivity.class)
                .putExtra(FanwenBookDetailActivity.recommendDetailExtraKey, book);
        return Robolectric.buildActivity(FanwenBookDetailActivity.class, intent).setup().get();
    }

    @Test
    public void addedBookIsOnTheShelfUntilRemoved() {
        FanwenBookDetailActivity detail = openDetail("2002");
        TextView title = detail.findViewById(R.id.tvBookListTitle);
        Wait.until("detail", () -> "江湖小記".equals(title.getText().toString()));
        TextView button = detail.findViewById(R.id.btnJoinCollection);
        // One tap adds the book, and the button label turns to the remove text.
        button.performClick();
        assertEquals(detail.getString(R.string.book_detail_remove_collection), button.getText().toString());

        // A new MainActivity reads the shelf, and its RecommendFragment list must hold exactly
        // that one book.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, Screens.listOf(Screens.fragment(main, RecommendFragment.class).getView()).getCount());
        assertEquals("江湖小记", BookShelfManager.getInstance().getBooks().get(0).title);

        // A second tap removes the book, empties the shelf and restores the join label.
        button.performClick();
        assertTrue(BookShelfManager.getInstance().getBooks().isEmpty());
        assertEquals(detail.getString(R.string.book_detail_join_collection), button.getText().toString());
    }

    @Test
    public void anUnknownBookShowsTheError() {
        // The server does not know this id, and the screen reports it with the no_network_error
        // toast.
        FanwenBookDetailActivity detail = openDetail("9999");
        Wait.until("error", () -> detail.getString(R.string.no_network_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
