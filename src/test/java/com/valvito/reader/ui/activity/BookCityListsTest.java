/*
 * Drives the book-city screens as a user would, using the Screens helpers, against the server
 * started on port 80. A test builds an activity, finds the fragment that holds a list and idles
 * the main looper until its adapter fills. It then taps a row and reads the intent the activity
 * asked to start. When the flow goes on, that intent is used to build the next activity. The ad
 * config is reset first so that each test starts from its defaults.
 */
package com.valvito.reader.ui.activity;

import static com.valvito.reader.Screens.fragment;
import static com.valvito.reader.Screens.items;
import static com.valvito.reader.Screens.listOf;
import static com.valvito.reader.Screens.rows;
import static com.valvito.reader.Screens.shows;
import static com.valvito.reader.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.BookListDetail;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.ui.fragment.SubCategoryFragment;
import com.valvito.reader.ui.fragment.SubRankFragment;
import com.valvito.reader.ui.fragment.TopCategoryListFragment;
import com.valvito.reader.ui.rank.RankPageFragment;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookCityListsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ReaderApplication.getInstance().setAdInterstitialTime(null);
        server = StandInServer.fromProject();
        server.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rankTabOpensABookListWhoseBookOpensItsDetail() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        ((TabLayout) city.findViewById(R.id.indicator)).getTabAt(1).select();
        // The rank page is the second tab. fragment() searches the nested fragment managers as
        // well, so the page is found wherever it sits.
        RankPageFragment rank = fragment(city, RankPageFragment.class);
        RecyclerArrayAdapter<RankPageBean.RankItem> ranks = listOf(rank.getView());
        Wait.until("the rank page", () -> ranks.getCount() > 0);
        // The test expects these four section titles, in this order, from the server's answer.
        assertEquals(Arrays.asList("追書榜單", "男生分類", "女生分類", "書城排行"),
                items(ranks).stream().map(r -> r.title).collect(Collectors.toList()));

        // tap() clicks the title's AdapterView item or its nearest clickable parent. The recorded
        // intent is then used to build the book-list activity.
        tap(rank.getView(), "古風小品");
        Intent started = shadowOf(city).getNextStartedActivity();
        assertEquals(ZhuishuCustomBookListActivity.class.getName(), started.getComponent().getClassName());
        ZhuishuCustomBookListActivity bookList = Robolectric.buildActivity(ZhuishuCustomBookListActivity.class, started).setup().get();
        RecyclerArrayAdapter<BookListDetail.BookListBean.BooksBean> books = listOf(bookList.findViewById(android.R.id.content));
        Wait.until("the book list", () -> books.getCount() > 0);
        assertEquals(Arrays.asList("1003", "1006"), items(books).stream().map(b -> b.getBook().getId()).collect(Collectors.toList()));

        // getChildAt(1) is the second row laid out, the one for book 1006. Clicking it must start
        // the detail screen with that id.
        rows(bookList.findViewById(android.R.id.content)).getChildAt(1).performClick();
        assertEquals("1006", shadowOf(bookList).getNextStartedActivity().getStringExtra(BookDetailActivity.INTENT_BOOK_ID));
    }

    @Test
    public void categoryTabOpensACategoryWhoseBooksPageToNoMoreAndRetryAfterAnError() throws Exception {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        // Found without selecting a tab, so this fragment is there once setup ends.
        TopCategoryListFragment categories = fragment(city, TopCategoryListFragment.class);
        // The test waits for two category names before tapping, so both groups have loaded. The
        // tapped one must pass the male gender on.
        Wait.until("the categories", () -> shows(categories.getView(), "武侠仙侠") && shows(categories.getView(), "都市言情"));
        tap(categories.getView(), "武侠仙侠");
        Intent started = shadowOf(city).getNextStartedActivity();
        assertEquals("male", started.getStringExtra(SubCategoryListActivity.INTENT_GENDER));

        SubCategoryListActivity category = Robolectric.buildActivity(SubCategoryListActivity.class, started).setup().get();
        SubCategoryFragment hot = fragment(category, SubCategoryFragment.class);
        RecyclerArrayAdapter<BooksByCats.BooksBean> books = listOf(hot.getView());
        RecyclerView list = rows(hot.getView());
        Wait.until("the first page", () -> books.getCount() > 0);
        assertEquals(13, books.getCount());
        assertEquals("1005", books.getItem(0)._id);

        // With the server down, each try scrolls to the last row so the list can try to load more.
        // It repeats until the error footer is shown.
        server.stop();
        Wait.until("the error footer", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, category.getString(R.string.common_load_error));
        });
        // A new server is started before the footer is tapped to retry. The retry must end in the
        // no-more footer with the count still 13, so the server gives no further books.
        server = StandInServer.fromProject();
        server.start(80);
        tap(list, category.getString(R.string.common_load_error));
        Wait.until("the no-more footer", () -> shows(list, category.getString(R.string.common_no_more)));
        assertEquals(13, books.getCount());
    }

    @Test
    public void rankingShowsItsBooksAndAnUnknownRankingTheError() {
        // The server knows the week ranking id but not the all-time one, so one tab must show
        // books and the other the error.
        Intent intent = new Intent().putExtra(SubRankActivity.INTENT_WEEK, "54d42d92321052167dfb75e3")
                .putExtra(SubRankActivity.INTENT_ALL, "no-such-ranking").putExtra(SubRankActivity.INTENT_TITLE, "推薦");
        SubRankActivity ranking = Robolectric.buildActivity(SubRankActivity.class, intent).setup().get();
        SubRankFragment week = fragment(ranking, SubRankFragment.class);
        // fragment() returns the first match of a type, so the unknown ranking's tab is taken as
        // the manager's second fragment.
        SubRankFragment unknown = (SubRankFragment) ranking.getSupportFragmentManager().getFragments().get(1);
        RecyclerArrayAdapter<BooksByCats.BooksBean> books = listOf(week.getView());
        Wait.until("the week's books", () -> books.getCount() > 0);
        assertEquals(Arrays.asList("1002", "1005", "1001"), items(books).subList(0, 3).stream().map(b -> b._id).collect(Collectors.toList()));
        // The unknown ranking must show the network error text and an empty list.
        Wait.until("the error", () -> shows(unknown.getView(), ranking.getString(R.string.no_network_error)));
        assertEquals(0, listOf(unknown.getView()).getCount());

        // The first laid-out row is book 1002, and clicking it opens that book's detail screen.
        rows(week.getView()).getChildAt(0).performClick();
        assertEquals("1002", shadowOf(ranking).getNextStartedActivity().getStringExtra(BookDetailActivity.INTENT_BOOK_ID));
    }
}
