/*
 * Checks the book city's custom tabs, the category book lists they open, and the hot search list,
 * all in Robolectric against a StandInServer on port 80. setUp sets the system property
 * standin.bookSelf to custom before starting the server. It then fetches the ad interstitial
 * config from that server and stores it in the application, where the tabs read it; tearDown
 * undoes both steps. pageToTheEnd, which BiquSectionsTest also uses, pages a list by scrolling to
 * its last row until the no-more footer shows. The tests build activities from the Intents that
 * taps start and compare book ids in adapter order.
 */
package com.valvito.reader.ui.fragment;

import static com.valvito.reader.Screens.fragment;
import static com.valvito.reader.Screens.items;
import static com.valvito.reader.Screens.listOf;
import static com.valvito.reader.Screens.rows;
import static com.valvito.reader.Screens.shows;
import static com.valvito.reader.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.support.SubEvent;
import com.valvito.reader.ui.ShuangWen.ShuangWenFragment;
import com.valvito.reader.ui.ShuangWen.ShuangWenListActivity;
import com.valvito.reader.ui.activity.BookYunActivity;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.ui.activity.FanwenCategoryBookListActivity;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The book city's custom tabs (customBookSelf "custom"), their category book lists and hot search. */
@RunWith(RobolectricTestRunner.class)
public class FanwenListsTest {

    /**
     * Created and started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // System properties are shared by the whole JVM. Setting this one before the server is
        // created and clearing it in tearDown keeps the custom value out of other test classes.
        System.setProperty("standin.bookSelf", "custom");
        server = StandInServer.fromProject();
        server.start(80);
        ReaderApplication app = ReaderApplication.getInstance();
        // blockingFirst waits for the first answer, so the application holds the config, including
        // customBookSelf, before any BookYunActivity is built. A failed request throws here and
        // fails setUp.
        app.setAdInterstitialTime(app.getAppComponent().getFanwenBookApi().getAdInterstitialTime().blockingFirst());
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.bookSelf");
        // Clears the config so that the customBookSelf argument changed by
        // aDoneStatusTabOfAnotherStatusShowsItsOwnBooks does not reach the next test.
        ReaderApplication.getInstance().setAdInterstitialTime(null);
        server.stop();
    }

    /** Scrolls the list under root until its "no more" footer shows. */
    public static void pageToTheEnd(View root) {
        RecyclerView list = rows(root);
        Wait.until("the no-more footer", () -> {
            // Each poll scrolls to the current last row so that the list asks for its next page.
            // As pages arrive the count grows, and the next poll scrolls further. The wait only
            // ends once the common_no_more text is on screen, so a list that never shows it fails
            // the wait.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, root.getContext().getString(R.string.common_no_more));
        });
    }

    /**
     * Book ids in adapter order.
     */
    private static List<String> ids(RecyclerArrayAdapter<FanwenBookDetail> books) {
        return items(books).stream().map(b -> b.bookId).collect(Collectors.toList());
    }

    @Test
    public void shuangWenTabListsTheCategoriesAndOneOpensItsBooks() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        TabLayout tabs = city.findViewById(R.id.indicator);
        // The third tab's title is checked before it is selected, so a change in tab order fails
        // here rather than in a later wait.
        assertEquals("爽文", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        ShuangWenFragment shuangWen = fragment(city, ShuangWenFragment.class);
        Wait.until("the categories", () -> listOf(shuangWen.getView()).getCount() == 5);
        tap(shuangWen.getView(), "武俠仙俠");

        Intent started = shadowOf(city).getNextStartedActivity();
        FanwenCategoryBookListActivity category = Robolectric.buildActivity(FanwenCategoryBookListActivity.class, started).setup().get();
        // The category screen has no fragment, so its list is found from the activity's content
        // root.
        RecyclerArrayAdapter<FanwenBookDetail> books = listOf(category.findViewById(android.R.id.content));
        // At least two rows must be bound before the first two ids are compared. The allMatch
        // check admits only 1005 and ids starting with 20, so a book from another category fails
        // it.
        Wait.until("the category's books", () -> books.getCount() >= 2);
        assertEquals(Arrays.asList("1005", "2001"), ids(books).subList(0, 2));
        assertTrue(ids(books).stream().allMatch(id -> id.equals("1005") || id.startsWith("20")));

        // getChildAt(1) is the second laid-out row. It matches adapter position 1, book 2001, only
        // while the list is still scrolled to its top.
        rows(category.findViewById(android.R.id.content)).getChildAt(1).performClick();
        HomePageBean.RecommendDetail detail = (HomePageBean.RecommendDetail) shadowOf(category).getNextStartedActivity()
                .getSerializableExtra(FanwenBookDetailActivity.recommendDetailExtraKey);
        assertEquals("2001", detail.bookId);
    }

    @Test
    public void doneStatusTabPagesToTheEndAndAnEmptyCategoryShowsTheEmptyView() {
        BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
        ((TabLayout) city.findViewById(R.id.indicator)).getTabAt(3).select();
        // The fourth tab is a finished-status list. After paging it holds seven books, 1002 first.
        FanwenCategoryListFragment finished = fragment(city, FanwenCategoryListFragment.class);
        pageToTheEnd(finished.getView());
        assertEquals(Arrays.asList("1002", "1004", "1006", "2001", "2004", "2007", "2010"), ids(listOf(finished.getView())));
        // onRefresh must drop the loaded pages and reload the first one. The wait for fewer than
        // seven rows proves the reset happened before the list is paged again to the same seven
        // ids.
        finished.onRefresh();
        Wait.until("the first page again", () -> listOf(finished.getView()).getCount() < 7);
        pageToTheEnd(finished.getView());
        assertEquals(Arrays.asList("1002", "1004", "1006", "2001", "2004", "2007", "2010"), ids(listOf(finished.getView())));

        // Category 99 has no books on the server, so the screen must show the easy_rv_empty_text
        // view and hold no rows.
        HomePageBean.RecommendDetail none = new HomePageBean.RecommendDetail();
        none.catId = "99";
        none.cateName = "無書";
        none.sourceType = "fanwen";
        // recommend_item is the extra that the category screen reads its RecommendDetail from, the
        // same key that the tap Intent in recreatedTabsKeepTheirSourceAndCategory carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FanwenCategoryBookListActivity.class).putExtra("recommend_item", none);
        FanwenCategoryBookListActivity empty = Robolectric.buildActivity(FanwenCategoryBookListActivity.class, intent).setup().get();
        Wait.until("the empty view", () -> shows(empty.findViewById(android.R.id.content), empty.getString(R.string.easy_rv_empty_text)));
        assertEquals(0, listOf(empty.findViewById(android.R.id.content)).getCount());
    }

    @Test
    public void recreatedTabsKeepTheirSourceAndCategory() {
        // recreate happens before any tab is selected. The rebuilt activity's tabs must still open
        // categories with source type fanwen, and the finished list must still page to the same
        // seven books.
        ActivityController<BookYunActivity> controller = Robolectric.buildActivity(BookYunActivity.class).setup().recreate();
        BookYunActivity city = controller.get();
        TabLayout tabs = city.findViewById(R.id.indicator);
        tabs.getTabAt(2).select();
        ShuangWenFragment shuangWen = fragment(city, ShuangWenFragment.class);
        Wait.until("the categories", () -> listOf(shuangWen.getView()).getCount() == 5);
        tap(shuangWen.getView(), "武俠仙俠");
        HomePageBean.RecommendDetail category = (HomePageBean.RecommendDetail) shadowOf(city).getNextStartedActivity()
                .getSerializableExtra("recommend_item");
        assertEquals("fanwen", category.sourceType);

        tabs.getTabAt(3).select();
        FanwenCategoryListFragment finished = fragment(city, FanwenCategoryListFragment.class);
        pageToTheEnd(finished.getView());
        assertEquals(Arrays.asList("1002", "1004", "1006", "2001", "2004", "2007", "2010"), ids(listOf(finished.getView())));
    }

    @Test
    public void hotSearchPagesToTheEndReloadsOnASubEventAndOpensABook() {
        HomePageBean.RecommendDetail entry = new HomePageBean.RecommendDetail();
        entry.sourceType = "fanwen";
        entry.cateName = "爽文精選";
        // The hot search list is reached through ShuangWenListActivity, with the entry carried
        // under the name extra. The fourth tab there must be the one titled 熱搜.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), ShuangWenListActivity.class).putExtra("name", entry);
        ShuangWenListActivity lists = Robolectric.buildActivity(ShuangWenListActivity.class, started).setup().get();
        TabLayout tabs = lists.findViewById(R.id.indicator);
        assertEquals("熱搜", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();

        HotSearchFragment hot = fragment(lists, HotSearchFragment.class);
        RecyclerArrayAdapter<FanwenBooksByCats.FanwenBooksBean> books = listOf(hot.getView());
        // Paging to the end gives 18 books. The first three ids fix the order of the first page,
        // and all 18 are kept for the comparison after the reload.
        pageToTheEnd(hot.getView());
        List<String> all = items(books).stream().map(b -> b.bookId).collect(Collectors.toList());
        assertEquals(18, all.size());
        assertEquals(Arrays.asList("1002", "1005", "1001"), all.subList(0, 3));

        // A SubEvent posted on the default EventBus must make the list reload from its first page.
        // The count dropping below 18 shows the reset, and paging again must give the same 18 ids
        // in the same order.
        EventBus.getDefault().post(new SubEvent(null, null));
        Wait.until("the first page again", () -> books.getCount() < 18);
        pageToTheEnd(hot.getView());
        assertEquals(all, items(books).stream().map(b -> b.bookId).collect(Collectors.toList()));

        // Position 17 is the last of the 18 rows and is present only after paging. Clicking it
        // must open book 2012.
        rows(hot.getView()).findViewHolderForAdapterPosition(17).itemView.performClick();
        HomePageBean.RecommendDetail detail = (HomePageBean.RecommendDetail) shadowOf(lists).getNextStartedActivity()
                .getSerializableExtra(FanwenBookDetailActivity.recommendDetailExtraKey);
        assertEquals("2012", detail.bookId);
    }

    @Test
    public void categoriesAskedByNameShowTheirOwnBooks() {
        List<String> shown = new ArrayList<>();
        // Each pass opens the category screen with a name and no catId. The two names give
        // different first books, 1005 and 1002, so the screen must look the category up by its
        // name.
        for (String name : new String[]{"武侠仙侠", "科幻"}) {
            HomePageBean.RecommendDetail byName = new HomePageBean.RecommendDetail();
            byName.cateName = name;
            byName.sourceType = "fanwen";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FanwenCategoryBookListActivity.class).putExtra("recommend_item", byName);
            FanwenCategoryBookListActivity category = Robolectric.buildActivity(FanwenCategoryBookListActivity.class, intent).setup().get();
            RecyclerArrayAdapter<FanwenBookDetail> books = listOf(category.findViewById(android.R.id.content));
            Wait.until("the category's books", () -> books.getCount() > 0);
            shown.add(books.getItem(0).bookId);
        }
        assertEquals(Arrays.asList("1005", "1002"), shown);
    }

    @Test
    public void aDoneStatusTabOfAnotherStatusShowsItsOwnBooks() {
        List<String> shown = new ArrayList<>();
        for (String status : new String[]{"完结", "连载"}) {
            // Changes the second argument of the stored customBookSelf config before a new book
            // city is built. The finished tab then shows 1002 first for one status and 1001 first
            // for the other.
            ReaderApplication.getInstance().getAdInterstitialTime().customBookSelf.arguments.set(1, status);
            BookYunActivity city = Robolectric.buildActivity(BookYunActivity.class).setup().get();
            ((TabLayout) city.findViewById(R.id.indicator)).getTabAt(3).select();
            RecyclerArrayAdapter<FanwenBookDetail> books = listOf(fragment(city, FanwenCategoryListFragment.class).getView());
            Wait.until("the tab's books", () -> books.getCount() > 0);
            shown.add(books.getItem(0).bookId);
        }
        assertEquals(Arrays.asList("1002", "1001"), shown);
    }
}
