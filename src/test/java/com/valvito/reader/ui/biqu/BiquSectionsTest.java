/*
 * Drives the book city's male and female sections in Robolectric against a StandInServer that is
 * started on ports 80 and 443 before each test and stopped after it. Each test builds
 * BookYunActivity or BiTabListActivity and finds a fragment. It waits for that fragment's list
 * adapter to fill from the server, then taps a row and checks either the Intent the activity
 * started next or the book ids that a list paged to. The helpers ids and detailStarted turn an
 * adapter into its book ids, and the next started Intent into the RecommendDetail extra it
 * carries.
 */
package com.valvito.reader.ui.biqu;

import static com.valvito.reader.Screens.fragment;
import static com.valvito.reader.Screens.items;
import static com.valvito.reader.Screens.listOf;
import static com.valvito.reader.Screens.rows;
import static com.valvito.reader.Screens.shows;
import static com.valvito.reader.Screens.tap;
import static com.valvito.reader.ui.fragment.FanwenListsTest.pageToTheEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Screens;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiHomepage;
import com.valvito.reader.bean.BiRankList;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.ui.activity.BookYunActivity;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The book city's male and female sections, over the stand-in's quapp.1122dh.com. */
@RunWith(RobolectricTestRunner.class)
public class BiquSectionsTest {

    /**
     * A new server is created in setUp for every test. aFailedLoadShowsTheErrorAndARefreshRetries
     * stops it and replaces it with another one, and tearDown stops whichever server is current at
     * that point.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Sets the application's ad interstitial config to null before any screen is built, so
        // these screens do not depend on the config that FanwenListsTest loads from the server.
        ReaderApplication.getInstance().setAdInterstitialTime(null);
        server = StandInServer.fromProject();
        // Both ports are needed here: the asserted cover address below is an https one, so the app
        // also talks to the server over port 443.
        server.start(80);
        server.startHttps(443);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Maps the rows to their Id fields in adapter order, so the assertions check the order as well
     * as the content.
     */
    private static List<String> ids(RecyclerArrayAdapter<BiBook> books) {
        return items(books).stream().map(b -> b.Id).collect(Collectors.toList());
    }

    /**
     * Reads the RecommendDetail under recommendDetailExtraKey from the next Intent that from
     * started. Each call takes that Intent off Robolectric's queue of started activities, so each
     * tap supports exactly one call.
     */
    private static HomePageBean.RecommendDetail detailStarted(android.app.Activity from) {
        return (HomePageBean.RecommendDetail) shadowOf(from).getNextStartedActivity()
                .getSerializableExtra(FanwenBookDetailActivity.recommendDetailExtraKey);
    }

    @Test
    public void maleAndFemaleTabsShowTheirHomepagesWhoseBooksOpenTheirDetail() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        // Both homepage fragments sit in the same fragment manager. The test does not rely on
        // their order there: the one whose gender field is "man" is picked by value, and the other
        // one is taken as the lady page.
        List<BiHomepageFragment> pages = Screens.fragments(city.getSupportFragmentManager())
                .filter(f -> f instanceof BiHomepageFragment).map(f -> (BiHomepageFragment) f).collect(Collectors.toList());
        BiHomepageFragment man = pages.get(0).gender.equals("man") ? pages.get(0) : pages.get(1);
        BiHomepageFragment lady = pages.get(0) == man ? pages.get(1) : pages.get(0);
        RecyclerArrayAdapter<BiHomepage.CategoryBase> manSections = listOf(man.getView());
        RecyclerArrayAdapter<BiHomepage.CategoryBase> ladySections = listOf(lady.getView());
        // Both adapters fill asynchronously from the server, so the test waits until each has rows
        // before reading either of them.
        Wait.until("both homepages", () -> manSections.getCount() > 0 && ladySections.getCount() > 0);
        assertEquals(Arrays.asList("重磅推荐", "火热新书", "热门连载", "分类导航", "完本精选"),
                items(manSections).stream().map(s -> s.Category).collect(Collectors.toList()));
        // The lady homepage's first section is a CategoryBooks section. It is cast to read its
        // books in the server's order: 1004, 1003, 1006.
        assertEquals(Arrays.asList("1004", "1003", "1006"), ((BiHomepage.CategoryBooks) ladySections.getItem(0)).Books
                .stream().map(b -> b.Id).collect(Collectors.toList()));

        // Tapping the title of book 1006 starts the detail screen. The cover check shows that the
        // cover address ends in the book id followed by .png.
        tap(lady.getView(), "月下花箋");
        HomePageBean.RecommendDetail detail = detailStarted(city);
        assertEquals("1006", detail.bookId);
        assertEquals("https://quapp.1122dh.com/BookFiles/BookImages/1006.png", detail.cover);

        // The navigation section's position is looked up by its title rather than hard-coded. The
        // list is then scrolled there, because RecyclerView only binds a view holder for a row
        // that has been laid out.
        int nav = items(ladySections).stream().map(s -> s.Category).collect(Collectors.toList()).indexOf("分类导航");
        rows(lady.getView()).scrollToPosition(nav);
        Wait.until("the category navigation", () -> rows(lady.getView()).findViewHolderForAdapterPosition(nav) != null);
        tap(rows(lady.getView()).findViewHolderForAdapterPosition(nav).itemView, "女神頻道");
        // Robolectric does not launch started activities on its own, so the Intent from the tap is
        // used to build BiTabListActivity directly.
        BiTabListActivity lists = Robolectric.buildActivity(BiTabListActivity.class, shadowOf(city).getNextStartedActivity()).setup().get();
        BiBookListFragment hot = fragment(lists, BiBookListFragment.class);
        Wait.until("the category's books", () -> listOf(hot.getView()).getCount() > 0);
        assertEquals(Arrays.asList("1003", "1006"), ids(listOf(hot.getView())));
    }

    @Test
    public void aCategoryOpensItsBookListsWhichPageToTheLastPage() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        ((TabLayout) city.findViewById(R.id.bibook_indicator)).getTabAt(1).select();
        // Selecting the second tab of bibook_indicator brings BiCategoryListFragment on screen.
        // Waiting for exactly five rows makes sure every category is bound before one is tapped by
        // name.
        BiCategoryListFragment categories = fragment(city, BiCategoryListFragment.class);
        Wait.until("the categories", () -> listOf(categories.getView()).getCount() == 5);
        tap(categories.getView(), "武侠仙侠");

        Intent started = shadowOf(city).getNextStartedActivity();
        BiTabListActivity lists = Robolectric.buildActivity(BiTabListActivity.class, started).setup().get();
        BiBookListFragment hot = fragment(lists, BiBookListFragment.class);
        // Scrolling until the no-more footer shows leaves every page in the adapter: 13 books,
        // with 1005 first and then 2001 to 2012.
        pageToTheEnd(hot.getView());
        assertEquals(Arrays.asList("1005", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012"),
                ids(listOf(hot.getView())));

        // Position 12 is the last of the 13 books and exists only after paging. Clicking it must
        // open the detail for book 2012.
        rows(hot.getView()).findViewHolderForAdapterPosition(12).itemView.performClick();
        assertEquals("2012", detailStarted(lists).bookId);
    }

    @Test
    public void aRankingOpensItsWeekList() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        ((TabLayout) city.findViewById(R.id.bibook_lady_indicator)).getTabAt(2).select();
        // The third tab of bibook_lady_indicator holds the rankings. Their five names are checked
        // in order before the more link is tapped.
        BiRankListFragment ranks = fragment(city, BiRankListFragment.class);
        RecyclerArrayAdapter<BiRankList.BiRankListInner> rows = listOf(ranks.getView());
        Wait.until("the rankings", () -> rows.getCount() > 0);
        assertEquals(Arrays.asList("热门榜单", "完结榜单", "推荐榜单", "收藏榜单", "评分榜单"),
                items(rows).stream().map(r -> r.rankName).collect(Collectors.toList()));
        tap(ranks.getView(), "更多");

        // The more link must start BiTabListActivity with the lady gender. The extra is checked
        // before the activity is built from the same Intent.
        Intent started = shadowOf(city).getNextStartedActivity();
        assertEquals("lady", started.getStringExtra(BiTabListActivity.KEY_LIST_GENDER));
        BiTabListActivity lists = Robolectric.buildActivity(BiTabListActivity.class, started).setup().get();
        BiBookListFragment week = fragment(lists, BiBookListFragment.class);
        pageToTheEnd(week.getView());
        // The week list holds the same three ids, in the same order, as the lady homepage's first
        // section.
        assertEquals(Arrays.asList("1004", "1003", "1006"), ids(listOf(week.getView())));
    }

    @Test
    public void aRecreatedListKeepsItsCategory() {
        // Builds the Intent that a category tap would send (list type, category id 3 and its
        // name), so the list can be tested without the book city.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiTabListActivity.class)
                .putExtra(BiTabListActivity.KEY_LIST_TYPE, BiTabListActivity.TYPE_CATEGORY)
                .putExtra(BiTabListActivity.KEY_LIST_CATEGORY_ID, "3")
                .putExtra(BiTabListActivity.KEY_LIST_CATEGORY_NAME, "都市言情");
        // recreate destroys and rebuilds the activity. The rebuilt activity and fragment must
        // still know category 3 and load its single book, 1004.
        BiTabListActivity lists = Robolectric.buildActivity(BiTabListActivity.class, intent).setup().recreate().get();
        BiBookListFragment hot = fragment(lists, BiBookListFragment.class);
        Wait.until("the books", () -> listOf(hot.getView()).getCount() == 1);
        assertEquals(Arrays.asList("1004"), ids(listOf(hot.getView())));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndARefreshRetries() throws Exception {
        // Stopping the server before the activity is built makes the list's first load fail.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiTabListActivity.class)
                .putExtra(BiTabListActivity.KEY_LIST_TYPE, BiTabListActivity.TYPE_CATEGORY)
                .putExtra(BiTabListActivity.KEY_LIST_CATEGORY_ID, "3")
                .putExtra(BiTabListActivity.KEY_LIST_CATEGORY_NAME, "都市言情");
        BiTabListActivity lists = Robolectric.buildActivity(BiTabListActivity.class, intent).setup().get();
        BiBookListFragment hot = fragment(lists, BiBookListFragment.class);
        Wait.until("the error", () -> shows(hot.getView(), lists.getString(R.string.no_network_error)));
        // After the failed load, the adapter holds no rows.
        assertEquals(0, listOf(hot.getView()).getCount());

        // A fresh server on both ports brings the network back. onRefresh must then reload the
        // same category on the existing screen, without rebuilding the activity.
        server = StandInServer.fromProject();
        server.start(80);
        server.startHttps(443);
        hot.onRefresh();
        Wait.until("the books", () -> listOf(hot.getView()).getCount() == 1);
        assertEquals(Arrays.asList("1004"), ids(listOf(hot.getView())));
    }
}
