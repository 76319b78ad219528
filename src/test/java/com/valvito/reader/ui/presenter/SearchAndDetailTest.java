/*
 * Runs the search, book detail and recommendation presenters against a StandInServer on ports 80
 * and 443, using views built in the test that record what the presenters show. setUp first runs
 * the two start-up fetches and waits until the kanxs address and site 16's source config are both
 * set. search builds a new SearchPresenter for each call and collects titles from every
 * showSearchDetail answer. It returns once stopRefresh or onSearchError marks the search done.
 * fanwenDetail and fanwenView do the same for RecommendBookPresenter, and searchFailed carries an
 * error flag across calls.
 */
package com.valvito.reader.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.BookDetail;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.SearchDetail;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.crawler.SourceManager;
import com.valvito.reader.ui.contract.BookDetailContract;
import com.valvito.reader.ui.contract.FanwenDetailContract;
import com.valvito.reader.ui.contract.SearchContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Searches on each site family and book details of each source family, through the real presenters. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndDetailTest {

    private StandInServer server;
    /**
     * The application's component, taken in setUp. Every presenter in these tests gets its three
     * APIs from it.
     */
    private AppComponent graph;
    /**
     * Set by onSearchError in search's view and never cleared there, so a test that checks it must
     * reset it before each search.
     */
    private final AtomicBoolean searchFailed = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.setAdInterstitialTime(null);
        graph = app.getAppComponent();
        server = StandInServer.fromProject();
        server.start(80);
        server.startHttps(443);
        // What the app fetches at start: the kanxs host (ad config) and the switchsource sites.
        new AppConfigPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi()).fetchAdInterstitialTime();
        new TipsPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi()).fetchSourceConfig();
        // Both fetches finish asynchronously. Waiting on the kanxs address and on entry 16 of
        // SourceManager.sourceConfigs makes sure the searches below find their sites configured.
        Wait.until("start-up config", () -> app.getAdInterstitialTime().kanxsUrl != null && SourceManager.sourceConfigs.get(16) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The titles that a search shows, over all the answers it gives. */
    private List<String> search(String keyword, String site, int page) {
        List<String> titles = new ArrayList<>();
        // done is set by stopRefresh or by onSearchError, so the wait ends on success or on
        // failure. Until then titles keeps growing with every showSearchDetail call, which is how
        // site 16's two answers add up to 12.
        AtomicBoolean done = new AtomicBoolean();
        SearchPresenter presenter = new SearchPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
        presenter.attachView(new SearchContract.View2() {
            @Override
            public void showSearchKeywords(List<String> keywords) {
            }

            @Override
            public void showSearchDetail(SearchDetail data) {
                // An answer whose books list is null adds no titles.
                if (data.books != null) {
                    titles.addAll(data.books.stream().map(b -> b.title).collect(Collectors.toList()));
                }
            }

            @Override
            public void onSearchError() {
                searchFailed.set(true);
                done.set(true);
            }

            @Override
            public void stopRefresh() {
                done.set(true);
            }
        }, null);
        presenter.search(keyword, site, page);
        Wait.until(site, done::get);
        return titles;
    }

    @Test
    public void eachSiteFamilyFindsTheTitle() {
        assertEquals(List.of("星海归途"), search("星海", "zhuishu", 1));
        assertEquals(List.of("星海归途"), search("星海", "biqqgg", 1));
        assertEquals(List.of("星海归途"), search("星海", "kanxs_siteId_", 1));
        assertEquals(List.of("星海归途"), search("星海", "switchsource1", 1));
        assertEquals(List.of("星海归途"), search("星海", "switchsource2", 1));
        assertEquals(List.of("星海归途"), search("星海", "switchsource4", 1));
        // Site 16 searches titles and then authors: the author's books come with the second answer.
        assertEquals(12, search("南山客", "switchsource16", 1).size());
    }

    @Test
    public void pagedSitesGiveTheNextPage() {
        // Page 1 gives ten titles and page 2 the remaining two, so each call returns one page
        // rather than everything up to that page.
        assertEquals(10, search("江湖", "biqqgg", 1).size());
        assertEquals(List.of("江湖渡口", "江湖春秋"), search("江湖", "biqqgg", 2));
        // Site 4 pages from the address that its search form led to.
        assertEquals(10, search("江湖", "switchsource4", 1).size());
        assertEquals(List.of("江湖渡口", "江湖春秋"), search("江湖", "switchsource4", 2));
    }

    @Test
    public void aSwitchSourceSearchWithItsSiteDownReportsTheError() {
        server.stop();
        // With the server down, each of these sites must call onSearchError and show no titles.
        // searchFailed is cleared before each site so that one site's error cannot pass for
        // another's.
        for (String site : List.of("switchsource4", "switchsource1", "switchsource2")) {
            searchFailed.set(false);
            assertEquals(List.of(), search("星海", site, 1));
            assertTrue(site, searchFailed.get());
        }
    }

    @Test
    public void eachSourceFamilyLoadsTheDetailAndRecommendations() {
        // Each source type is routed to its own family: biqqgg gives a detail with 11 same-author
        // books, and the kanxs_siteId_ source comes back as kanxs_siteId_1.
        FanwenBookDetail biqqgg = fanwenDetail("2002", "biqqgg");
        assertEquals("江湖小记", biqqgg.title);
        assertEquals(11, biqqgg.SameUserBooks.size());
        assertEquals("kanxs_siteId_1", fanwenDetail("1002", "kanxs_siteId_").sourceType);
        FanwenBookDetail daily = fanwenDetail("1003", "79xs.com");
        assertEquals("长安小食记", daily.title);

        // Recommendations arrive through onFanwenBookAction and are recorded in recommended; the
        // detail slot gets a reference that nothing reads.
        AtomicReference<FanwenBookDetail> recommended = new AtomicReference<>();
        RecommendBookPresenter presenter = new RecommendBookPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
        presenter.attachView(fanwenView(new AtomicReference<>(), recommended), null);
        HomePageBean.RecommendDetail book = new HomePageBean.RecommendDetail();
        book.sourceType = "79xs.com";
        // The recommendations for a 79xs.com book are looked up by the category of the detail
        // loaded above, which gives two books.
        book.catId = daily.catId;
        presenter.loadRecommendBooks(book);
        Wait.until("recommendations", () -> recommended.get() != null);
        assertEquals(2, recommended.get().listData.size());

        AtomicReference<BookDetail> zhuishu = new AtomicReference<>();
        BookDetailPresenter detailPresenter = new BookDetailPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
        // The zhuishu detail arrives through showBookDetail; the fanwen callback is left empty,
        // because this book is not expected to use it.
        detailPresenter.attachView(new BookDetailContract.View2() {
            @Override
            public void showBookDetail(BookDetail bean) {
                zhuishu.set(bean);
            }

            @Override
            public void showFanwenBookDetail(FanwenBookDetail bean) {
            }
        }, null);
        detailPresenter.loadBookDetail("1001");
        Wait.until("zhuishu detail", () -> zhuishu.get() != null);
        assertEquals("剑来山河", zhuishu.get().title);
    }

    /**
     * Loads one detail through a fresh RecommendBookPresenter and waits until showFanwenDetail
     * hands it over. Any recommendations for it go to a reference that is dropped.
     */
    private FanwenBookDetail fanwenDetail(String bookId, String sourceType) {
        AtomicReference<FanwenBookDetail> shown = new AtomicReference<>();
        RecommendBookPresenter presenter = new RecommendBookPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
        presenter.attachView(fanwenView(shown, new AtomicReference<>()), null);
        HomePageBean.RecommendDetail book = new HomePageBean.RecommendDetail();
        book.bookId = bookId;
        book.sourceType = sourceType;
        presenter.loadBookDetail(book);
        Wait.until(sourceType, () -> shown.get() != null);
        return shown.get();
    }

    /**
     * Routes showFanwenDetail into shown and onFanwenBookAction into recommended. showError and
     * complete do nothing, so a failed load leaves both references null and the caller's wait is
     * never met.
     */
    private static FanwenDetailContract.View2 fanwenView(AtomicReference<FanwenBookDetail> shown,
                                                         AtomicReference<FanwenBookDetail> recommended) {
        return new FanwenDetailContract.View2() {
            @Override
            public void showFanwenDetail(FanwenBookDetail data) {
                shown.set(data);
            }

            @Override
            public void onFanwenBookAction(FanwenBookDetail data) {
                recommended.set(data);
            }

            @Override
            public void showError() {
            }

            @Override
            public void complete() {
            }
        };
    }
}
