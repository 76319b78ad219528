/*
 * Checks the book city's home tab and the summary list that opens from it, in Robolectric against
 * a StandInServer that is started on port 80 before each test and stopped after it. The tests read
 * the tab titles and the fragment order, and wait for adapters to fill from the server. They page
 * a summary list by scrolling until the no-more footer shows, and they stop the server before
 * loading to check the error view. Activities that a tap starts are not launched; the tests read
 * the started Intent instead.
 */
package com.valvito.reader.ui.homepage;

import static com.valvito.reader.Screens.fragment;
import static com.valvito.reader.Screens.items;
import static com.valvito.reader.Screens.listOf;
import static com.valvito.reader.Screens.rows;
import static com.valvito.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.ui.activity.BookYunActivity;
import com.valvito.reader.ui.biqu.BiBookLadyFragment;
import com.valvito.reader.ui.biqu.BiBookMainFragment;
import com.valvito.reader.ui.fragment.TopCategoryListFragment;
import com.valvito.reader.ui.rank.RankPageFragment;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the application's ad interstitial config before any screen is built.
        ReaderApplication.getInstance().setAdInterstitialTime(null);
        server = StandInServer.fromProject();
        server.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bookCityHomeTabShowsTheSectionsAndOpensASummary() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        TabLayout tabs = city.findViewById(R.id.indicator);
        // Joining the tab titles with spaces checks their count and their order in one comparison.
        assertEquals("首頁 排行 分類 男生 女生", IntStream.range(0, tabs.getTabCount())
                .mapToObj(i -> tabs.getTabAt(i).getText()).collect(Collectors.joining(" ")));
        // The first five fragments in the manager must be the five tab pages, in tab order.
        // limit(5) ignores any later fragments.
        assertEquals(Arrays.asList(HomePageFragment.class, RankPageFragment.class, TopCategoryListFragment.class,
                BiBookMainFragment.class, BiBookLadyFragment.class),
                city.getSupportFragmentManager().getFragments().stream().limit(5).map(Object::getClass).collect(Collectors.toList()));

        HomePageFragment home = fragment(city, HomePageFragment.class);
        RecyclerArrayAdapter<HomePageBean.RecommendItem> sections = listOf(home.getView());
        Wait.until("home page", () -> sections.getCount() > 0);
        // The second section's title is the empty string, so it shows no heading.
        assertEquals(Arrays.asList("排行榜", "", "熱門分類", "熱門推薦", "新書上架", "完本精選"),
                items(sections).stream().map(s -> s.title).collect(Collectors.toList()));
        RecyclerView rows = rows(home.getView());
        // Scrolling to position 3 makes RecyclerView bind the 熱門推薦 section. The wait checks for it
        // through one of its book titles.
        rows.scrollToPosition(3);
        Wait.until("the hot books", () -> shows(rows, "星海歸途"));

        // The section's more button starts the summary list with the section's RecommendItem,
        // whose action hot is what the next test builds by hand.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.homepage_recommend_more).performClick();
        Intent summary = shadowOf(city).getNextStartedActivity();
        assertEquals("hot", ((HomePageBean.RecommendItem) summary.getSerializableExtra("recommend_item")).action);
    }

    @Test
    public void summaryListPagesWithLoadMoreUntilNoMore() {
        // Builds the RecommendItem that the more button sends, so the summary list can be tested
        // without the home page.
        HomePageBean.RecommendItem hot = new HomePageBean.RecommendItem();
        hot.title = "熱門推薦";
        hot.action = "hot";
        HomePageSummaryListActivity activity = Robolectric.buildActivity(HomePageSummaryListActivity.class,
                new Intent().putExtra("recommend_item", hot)).setup().get();
        SummaryFragment summary = fragment(activity, SummaryFragment.class);
        RecyclerArrayAdapter<FanwenBookDetail> books = listOf(summary.getView());
        RecyclerView list = rows(summary.getView());
        // Records whether the load-more footer was ever seen while paging. compareAndSet keeps it
        // true once it is set, because the last polls show the no-more footer instead.
        AtomicBoolean more = new AtomicBoolean();
        Wait.until("the no-more footer", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            more.compareAndSet(false, shows(list, activity.getString(R.string.common_load_more)));
            return shows(list, activity.getString(R.string.common_no_more));
        });
        assertTrue(more.get());
        // Counting 18 distinct ids in 18 rows means no page was added twice while paging.
        assertEquals(18, items(books).stream().map(b -> b.bookId).distinct().count());
        assertEquals(18, books.getCount());
        assertEquals("1002", books.getItem(0).bookId);

        // onRefresh must reset the list to its first page, which still starts with 1002.
        summary.onRefresh();
        Wait.until("the first page again", () -> books.getCount() < 18);
        assertEquals("1002", books.getItem(0).bookId);
    }

    @Test
    public void homePageLoadErrorShowsTheErrorView() {
        // Stopping the server before the activity is built makes the home page's first load fail,
        // which must leave an empty adapter.
        server.stop();
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        HomePageFragment home = fragment(city, HomePageFragment.class);
        Wait.until("the error view", () -> shows(home.getView(), city.getString(R.string.no_network_error)));
        assertEquals(0, listOf(home.getView()).getCount());
    }

    @Test
    public void summaryListLoadErrorShowsTheErrorView() {
        // The summary list's first load fails in the same way; this test checks only that the
        // error text is shown.
        server.stop();
        HomePageBean.RecommendItem hot = new HomePageBean.RecommendItem();
        hot.action = "hot";
        HomePageSummaryListActivity activity = Robolectric.buildActivity(HomePageSummaryListActivity.class,
                new Intent().putExtra("recommend_item", hot)).setup().get();
        SummaryFragment summary = fragment(activity, SummaryFragment.class);
        Wait.until("the error view", () -> shows(summary.getView(), activity.getString(R.string.no_network_error)));
    }
}
