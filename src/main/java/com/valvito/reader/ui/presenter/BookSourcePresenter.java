/*
 * Finds where one book, given by title and author, can be read on other sources, and hands each
 * hit to a BookSourceContract.View2 view. Each public method starts its own RxJava chain. The
 * chain does its network or HTML work on an io thread and turns the results into BookSource items,
 * most of them also going through an ApiManager cache keyed by a DynamicKey. Results are then
 * delivered on the Android main thread under the lifecycle binding. Every observer calls
 * showBookSources with results, onLoadComplete at the end and onLoadError on failure, each guarded
 * by a null check on view. The crawler searches read SourceManager's static configs, parse pages
 * with Jsoup and XPath, and share resolveUrl to make scraped links absolute.
 */
package com.valvito.reader.ui.presenter;

import io.rx_cache2.EvictDynamicKey;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiBookSource;
import com.valvito.reader.bean.BiSearchResult;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.bean.KanxsBookSearchListBean;
import com.valvito.reader.bean.KanxsBookSource;
import com.valvito.reader.bean.SearchDetail;
import com.valvito.reader.crawler.Source;
import com.valvito.reader.crawler.SourceConfig;
import com.valvito.reader.crawler.SourceManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.BookSourceContract;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.jsoup.Jsoup;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;

/**
 * Looks for one book (title and author) on every other source: zhuishu, biqqgg, kanxs, the
 * configured fanwen sites and the i7wx and aiwu sites; each search reports what it found.
 */
public class BookSourcePresenter extends BasePresenter<BookSourceContract.View2>
        implements BookSourceContract.Presenter<BookSourceContract.View2> {

    /**
     * Built through javax.inject; the three collaborators are passed unchanged to BasePresenter.
     */
    @Inject
    public BookSourcePresenter(DataManager dataManager, ApiClient apiClient,
                               SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    /**
     * Asks dataManager for the book's sources by title and author, but labels the one kept result
     * with the search title and author. Note that the cache key mixes all four arguments.
     */
    @Override
    public void loadZhuishuSource(final String bookName, final String bookAuthor, final String searchBookName, final String searchBookAuthor) {
        // Captured before subscribing, so duringTime below includes network and cache time.
        final long startTime = System.currentTimeMillis();
        Observable<List<BookSource>> observable = dataManager.getBookSources(
                bookName, bookAuthor
        );
        // The cache key is the plain concatenation of the four strings, so a null argument becomes
        // the text "null". EvictDynamicKey(false) lets rx_cache2 answer from a stored entry for
        // that key instead of calling dataManager again.
        ApiManager.getInstance().getZhuiBookSource(observable, new DynamicKey(bookName + bookAuthor + searchBookName + searchBookAuthor),
                new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<List<BookSource>>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BookSource>>() {
                    @Override
                    public void onNext(List<BookSource> value) {
                        // Runs on the main thread because of observeOn, so touching view here is
                        // allowed.
                        handleSources(value);
                    }

                    private void handleSources(List<BookSource> sources) {
                        // A null list or a detached view drops this emission silently; onComplete
                        // still follows.
                        if (sources == null || view == null) {
                            return;
                        }
                        List<BookSource> list = new ArrayList<>();
                        // A result only appears when the list has at least two entries, and only
                        // the element at index 1 is kept. With zero or one entry, an empty list is
                        // still passed to showBookSources.
                        if (sources.size() > 1) {
                            BookSource bookSource = sources.get(1);
                            // host must take the entry's own name before name is overwritten
                            // below; swapping these lines would store the search title in host
                            // instead.
                            bookSource.host = bookSource.name;
                            bookSource.name = searchBookName;
                            bookSource.author = searchBookAuthor;
                            // This fixed source tag is set on the mutated entry, which is the same
                            // object held in the (possibly cached) list.
                            bookSource.source = "zhuishu_sw_source";
                            // Elapsed milliseconds divided by 100: a result arriving 2500 ms after
                            // startTime stores 25.0.
                            bookSource.duringTime = (float) (System.currentTimeMillis() - startTime) / 100.0f;
                            list.add(bookSource);
                        }
                        view.showBookSources(list);
                    }


                    @Override
                    public void onComplete() {
                        // Completion is signalled even when handleSources returned early, so the
                        // view cannot tell "no result" from "found" by this call alone.
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged at debug level; the view just gets a
                        // parameterless error signal.
                        LogUtils.debug("getBookSource onError: " + e);
                        if (view != null) {
                            view.onLoadError();
                        }
                    }
                });
    }

    /**
     * Searches by title alone, then filters the hits locally by exact title and, when given, exact
     * author. This chain bypasses ApiManager, so every call goes to the network.
     */
    public void searchZhuishu(final String searchBookName, final String searchBookAuthor) {
        final long startTime = System.currentTimeMillis();
        // Only the title is sent; the author is applied later as a local filter.
        Observable<SearchDetail> observable = dataManager.searchDetail(searchBookName);
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<SearchDetail>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<SearchDetail>() {
                    @Override
                    public void onNext(SearchDetail value) {
                        handleDetail(value);
                    }

                    private void handleDetail(SearchDetail value) {
                        // An empty or missing book list returns without calling showBookSources,
                        // unlike loadZhuishuSource, which shows an empty list.
                        if (value == null || value.books == null || value.books.isEmpty()) {
                            return;
                        }
                        if (view == null) {
                            return;
                        }
                        if (value.books != null) {
                            List<BookSource> list = new ArrayList<BookSource>();
                            // Only the first matching book is turned into a BookSource, because of
                            // the break; later duplicates are ignored. If nothing matches, an
                            // empty list is shown.
                            for (SearchDetail.SearchBooks books : value.books) {
                                // The title must be equal; the author must also be equal unless
                                // searchBookAuthor is null.
                                if (searchBookName.equals(books.title)
                                        && (searchBookAuthor == null || searchBookAuthor.equals(books.author))) {
                                    BookSource bookSource = new BookSource();
                                    bookSource._id = books._id;
                                    bookSource.source = "zhuishu";
                                    bookSource.cover = books.cover;
                                    // A fixed label stored as host; it is left as written.
                                    bookSource.host = "站內搜";
                                    bookSource.name = books.title;
                                    bookSource.author = books.author;
                                    bookSource.lastChapter = books.lastChapter;
                                    // Measured per result at mapping time, for example 1800 ms
                                    // after startTime gives 18.0.
                                    bookSource.duringTime = (float) (System.currentTimeMillis() - startTime) / 100.0f;
                                    list.add(bookSource);
                                    break;
                                }
                            }
                            if (view != null) {
                                view.showBookSources(list);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("zhuisearch" + e.toString());
                        if (view != null) {
                            view.onLoadError();
                        }
                    }
                });
    }

    /**
     * Runs the biBookApi search, maps its books into the SearchDetail shape used by searchZhuishu,
     * then applies the same exact title and author filter. Only page 1 of the search is requested.
     */
    public void searchBiqqgg(final String searchBookName, final String searchBookAuthor) {
        final long startTime = System.currentTimeMillis();
        // The mapping runs before the cache, so the cache stores the converted SearchDetail, not
        // the raw BiSearchResult.
        Observable<SearchDetail> observable = biBookApi.searchBooks(searchBookName, 1).map(new Function<BiSearchResult, SearchDetail>() {
            @Override
            public SearchDetail apply(BiSearchResult biSearchResult) throws Exception {
                // A missing payload is mapped to an empty result, which shows nothing.
                if (biSearchResult != null && biSearchResult.data != null) {
                    SearchDetail searchDetail = new SearchDetail();
                    List<SearchDetail.SearchBooks> list = new ArrayList<>();
                    for (BiBook biBook : biSearchResult.data) {
                        SearchDetail.SearchBooks books = new SearchDetail.SearchBooks();
                        // Field-by-field copy from the biBook shape into SearchBooks. sourceType
                        // marks where each entry came from.
                        books._id = biBook.Id;
                        books.sourceType = "biqqgg";
                        books.author = biBook.Author;
                        books.cat = biBook.CName;
                        books.cover = biBook.Img;
                        books.shortIntro = biBook.Desc;
                        books.title = biBook.Name;
                        books.catId = biBook.CId;
                        books.doneStatus = biBook.BookStatus;
                        books.lastChapter = biBook.LastChapter;
                        list.add(books);
                    }
                    searchDetail.books = list;
                    return searchDetail;
                }
                // A SearchDetail with null books reaches handleDetail, which returns at its first
                // check without touching the view.
                return new SearchDetail();
            }
        });
        // The key joins title and author with "_", so a null author gives a key ending in "_null".
        // The cached value is shared by every call with the same pair.
        ApiManager.getInstance().getBiSearchResultList(observable,
                new DynamicKey(searchBookName + "_" + searchBookAuthor), new EvictDynamicKey(false)
        ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<SearchDetail>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<SearchDetail>() {
                    @Override
                    public void onNext(SearchDetail value) {
                        handleDetail(value);
                    }

                    private void handleDetail(SearchDetail value) {
                        // Same guards as in searchZhuishu; an empty search shows nothing rather
                        // than an empty list.
                        if (value == null || value.books == null || value.books.isEmpty()) {
                            return;
                        }
                        if (view == null) {
                            return;
                        }
                        if (value.books != null) {
                            List<BookSource> list = new ArrayList<>();
                            for (SearchDetail.SearchBooks books : value.books) {
                                // Exact title match is required; a null searchBookAuthor accepts
                                // any author. The first match ends the loop below.
                                if (searchBookName.equals(books.title)
                                        && (searchBookAuthor == null || searchBookAuthor.equals(books.author))) {
                                    BookSource bookSource = new BookSource();
                                    bookSource._id = books._id;
                                    // Tag used for results of this search, distinct from the
                                    // "biqqgg_sw_source" tag set by loadBiSource.
                                    bookSource.source = "biqqgg";
                                    bookSource.cover = books.cover;
                                    bookSource.host = "極品書";
                                    bookSource.name = books.title;
                                    bookSource.author = books.author;
                                    bookSource.lastChapter = books.lastChapter;
                                    bookSource.duringTime = (float) (System.currentTimeMillis() - startTime) / 100.0f;
                                    list.add(bookSource);
                                    break;
                                }
                            }
                            if (view != null) {
                                view.showBookSources(list);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("BiSearchResult" + e.toString());
                        if (view != null) {
                            view.onLoadError();
                        }
                    }
                });
    }


    /**
     * Fetches, for one book id, the list of per-site rules from biBookApi and turns every rule
     * into its own BookSource. All of them are shown at once.
     */
    @Override
    public void loadBiSource(final String bookName, final String bookAuthor, String _id) {
        final long startTime = System.currentTimeMillis();
        // With a null response or null data, the map returns an empty list, which is still
        // forwarded to showBookSources.
        Observable<List<BookSource>> observable = biBookApi.getBookSources(bookName, bookAuthor, _id).map(new Function<BiBookSource, List<BookSource>>() {
            @Override
            public List<BookSource> apply(BiBookSource biBookSource) throws Exception {
                List<BookSource> list = new ArrayList<BookSource>();
                if (biBookSource != null && biBookSource.data != null) {
                    // One BookSource per rule, with no filtering or de-duplication, so a repeated
                    // site appears twice.
                    for (BiBookSource.Rule rule : biBookSource.data) {
                        BookSource bookSource = new BookSource();
                        bookSource.source = "biqqgg_sw_source";
                        bookSource.host = rule.WebName;
                        bookSource.name = bookName;
                        // The response carries no chapter data, so a fixed placeholder string is
                        // stored instead.
                        bookSource.lastChapter = "暂无最新章节信息！点击查看！";
                        bookSource.author = bookAuthor;
                        bookSource.link = rule.Url;
                        // The whole rule object is kept on the item so later reading can use the
                        // site's rule, not just its URL.
                        bookSource.sourceBqgRule = rule;
                        // Every item is stamped inside the same map call, so their times differ
                        // only by loop time.
                        bookSource.duringTime = (float) (System.currentTimeMillis() - startTime) / 100.0f;
                        list.add(bookSource);
                    }
                }
                return list;
            }
        });
        // Keyed on title, author and id together; an id that changes for the same book produces a
        // separate cache entry.
        ApiManager.getInstance().getBiSource(observable, new DynamicKey(bookName + bookAuthor + _id),
                new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<List<BookSource>>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BookSource>>() {
                    @Override
                    public void onNext(List<BookSource> value) {
                        handleSources(value);
                    }

                    private void handleSources(List<BookSource> sources) {
                        if (sources == null || view == null) {
                            return;
                        }
                        // The mapped list is forwarded whole, including when it is empty.
                        view.showBookSources(sources);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("BiSource:" + e.toString());
                        if (view != null) {
                            view.onLoadError();
                        }
                    }
                });
    }

    /**
     * Builds one crawl per enabled source in SourceManager.sourceConfigs, each requesting that
     * site's search page and scraping at most one matching result. The crawls are merged, and the
     * view receives each source's list as soon as that source finishes.
     */
    public void searchFanSources(final String bookName, final String bookAuthor) {
        // Read once per call, so enabling a source mid-search has no effect on this search.
        SparseBooleanArray array = SourceManager.getEnabledSources();
        List<Observable<List<BookSource>>> list = new ArrayList<>();
        // The index walks the sparse array's dense positions in key order; key is the source id
        // used for lookups.
        for (int i = 0; i < SourceManager.sourceConfigs.size(); i++) {
            String dataUrl = null;
            int key = SourceManager.sourceConfigs.keyAt(i);
            final SourceConfig sourceConfig = SourceManager.sourceConfigs.valueAt(i);
            // sources and sourceConfigs are looked up by the same key, and source.id is read
            // below, so both maps must hold an entry for every configured key.
            final Source source = SourceManager.sources.get(key);
            // SparseBooleanArray.get returns false for a key that was never set, so a source
            // absent from the enabled set is skipped.
            if (array.get(key)) {
                try {
                    // With a charset, the title is URL-encoded in that charset before being put
                    // into searchURL's format slot. Without one, the raw title is inserted
                    // unencoded.
                    if (!TextUtils.isEmpty(sourceConfig.search.charset)) {
                        dataUrl = String.format(
                                sourceConfig.searchURL,
                                URLEncoder.encode(bookName, sourceConfig.search.charset)
                        );
                    } else {
                        dataUrl = String.format(sourceConfig.searchURL, bookName);
                    }
                } catch (Exception e) {
                    // A bad charset name or a format mismatch skips only this source; the others
                    // still run.
                    continue;
                }
                // The key includes the source id, so each site's result is cached separately for
                // the same book.
                String cacheBookSource = "fanbooksource" + bookName + bookAuthor + "-" + source.id;
                // Copied into an effectively final local so the anonymous Function can capture it.
                final String url = dataUrl;
                // just("") is only a trigger. The blocking HTTP work happens in map, on an io
                // thread, and only when the cache layer subscribes.
                Observable<List<BookSource>> observable = Observable.just("").subscribeOn(Schedulers.io())
                        .map(new Function<String, List<BookSource>>() {
                            @Override
                            public List<BookSource> apply(String s) {
                                List<BookSource> sources = new ArrayList<>();
                                try {
                                    LogUtils.debug("dataUrl:" + url);
                                    // Each source times itself from when its own crawl starts, not
                                    // from when searchFanSources was called.
                                    long st = System.currentTimeMillis();
                                    // Blocking GET. Any network or parse exception lands in the
                                    // catch below and leaves this source's list empty.
                                    JXDocument doc = JXDocument.create(Jsoup.parse(ApiClient.executeGet(url, null).body().string()));
                                    // Captures the last path segment made only of word characters,
                                    // ignoring one trailing slash. For example, a link ending in
                                    // /book/12_345/ yields 12_345, while one ending in 345.html
                                    // yields no match because the dot ends the segment.
                                    Pattern pattern = Pattern.compile("/(\\w+)[/]?$");
                                    List<JXNode> nodes = doc.selN(sourceConfig.search.xpath);
                                    // An empty node list means the page did not have the
                                    // configured result-list shape, so the else branch tries the
                                    // single-result layouts.
                                    if (!nodes.isEmpty()) {
                                        for (JXNode node : nodes) {
                                            BookSource bookSource = new BookSource();
                                            bookSource.source = "switchsource";
                                            bookSource.host = source.name;
                                            bookSource.name = bookName;
                                            bookSource.sourceId = sourceConfig.id;
                                            bookSource.lastChapter = "暂无最新章节信息！点击查看！";
                                            // When the title XPath finds nothing, the node is kept
                                            // under the searched name. A title that differs, even
                                            // only by surrounding whitespace, skips the node.
                                            List<JXNode> nameNodes = node.sel(sourceConfig.search.titleXpath);
                                            if (nameNodes != null && !nameNodes.isEmpty()) {
                                                // Title guillemets are stripped before comparing, so
                                                // a scraped title written inside 《 》 still equals
                                                // the plain bookName.
                                                bookSource.name = nameNodes.get(0).asString().replaceAll("《|》", "");
                                                if (!bookSource.name.equals(bookName)) {
                                                    continue;
                                                }
                                            }
                                            List<JXNode> authorNodes = node.sel(sourceConfig.search.authorXpath);
                                            if (authorNodes != null && !authorNodes.isEmpty()) {
                                                bookSource.author = authorNodes.get(0).asString();
                                                // The optional regex deletes each match from the
                                                // scraped author before the containment test below.
                                                if (sourceConfig.search.authorFilterRegex != null) {
                                                    bookSource.author = bookSource.author.replaceAll(sourceConfig.search.authorFilterRegex, "");
                                                }
                                            }
                                            // A node is skipped only when an author was scraped
                                            // and does not contain bookAuthor. For example, with
                                            // bookAuthor "Li", a scraped "Li Wei" is kept, "Wang"
                                            // is skipped, and a node with no author found is kept.
                                            if (bookAuthor != null && (bookSource.author == null || !bookSource.author.contains(bookAuthor))) {
                                                if (bookSource.author != null) {
                                                    continue;
                                                }
                                            }
                                            if (sourceConfig.search.coverXpath != null) {
                                                List<JXNode> coverNodes = node.sel(sourceConfig.search.coverXpath);
                                                if (coverNodes != null && !coverNodes.isEmpty()) {
                                                    bookSource.cover = coverNodes.get(0).asString();
                                                }
                                            }
                                            if (sourceConfig.search.lastChapter != null) {
                                                List<JXNode> lastChapterNodes = node.sel(sourceConfig.search.lastChapter);
                                                if (lastChapterNodes != null && !lastChapterNodes.isEmpty()) {
                                                    bookSource.lastChapter = lastChapterNodes.get(0).asString();
                                                }
                                            }
                                            // A node without a link cannot be opened, so it is
                                            // skipped even if its title and author matched.
                                            List<JXNode> linkNodes = node.sel(sourceConfig.search.linkXpath);
                                            String link = "";
                                            if (linkNodes != null && !linkNodes.isEmpty()) {
                                                link = linkNodes.get(0).asString();
                                            }
                                            if (TextUtils.isEmpty(link)) {
                                                continue;
                                            }
                                            Matcher matcher;
                                            // Source id 17 takes its book id from an id= query
                                            // value and builds the link from sourceConfig.host as
                                            // a format string. For example, a link ending in
                                            // ?id=42 gives a link formatted with "42" and an _id
                                            // of sourceId-42.
                                            if (17 == source.id) {
                                                // This reassigns the shared pattern variable, so any
                                                // later node checked for this source uses the id=
                                                // pattern, not the last-segment one.
                                                pattern = Pattern.compile("/[\\S\\s]+?id=(.*)$");
                                                matcher = pattern.matcher(link);
                                                if (matcher.find()) {
                                                    bookSource._id = matcher.group(1);
                                                }
                                                // Without an id the host format cannot be filled, so
                                                // the node is skipped.
                                                if (bookSource._id == null) {
                                                    continue;
                                                }
                                                bookSource.link = String.format(
                                                        sourceConfig.host, bookSource._id
                                                );
                                                bookSource._id = bookSource.sourceId + "-" + matcher.group(1);
                                            } else if (20 == source.id) {
                                                matcher = pattern.matcher(link);
                                                if (matcher.find()) {
                                                    bookSource._id = matcher.group(1);
                                                }
                                                if (TextUtils.isEmpty(bookSource._id)) {
                                                    continue;
                                                }
                                                String[] ids = bookSource._id.split("_");
                                                bookSource.link = String.format(sourceConfig.host, ids[0], ids[1]);
                                                bookSource._id = bookSource.sourceId + "-" + matcher.group(1);
                                            } else {
                                                // Other sources keep the scraped link and only make
                                                // it absolute. _id stays null when the last segment
                                                // is not purely word characters.
                                                matcher = pattern.matcher(link);
                                                if (matcher.find()) {
                                                    bookSource._id = bookSource.sourceId + "-" + matcher.group(1);
                                                }
                                                bookSource.link = resolveUrl(link, url);
                                            }
                                            // A configured replaceHost swaps every occurrence of
                                            // host in the final link. This runs for all three
                                            // branches, including the formatted ones.
                                            if (sourceConfig.host != null && sourceConfig.replaceHost != null) {
                                                bookSource.link = bookSource.link.replace(sourceConfig.host, sourceConfig.replaceHost);
                                            }
                                            // For example, a crawl that started 900 ms earlier
                                            // gives 9.0.
                                            bookSource.duringTime = (float) (System.currentTimeMillis() - st) / 100.0f;
                                            sources.add(bookSource);
                                            // Only the first node that passes every filter is
                                            // added, so each source contributes at most one
                                            // result.
                                            break;
                                        }
                                    } else {
                                        // Source id 12 has its own single-book page layout, read
                                        // from page-wide singleXpath queries rather than per-node
                                        // ones.
                                        if (source.id == 12) {
                                            List<JXNode> singleNodes = doc.selN(sourceConfig.search.singleXpath);
                                            if (singleNodes != null && !singleNodes.isEmpty()) {
                                                BookSource bookSource = new BookSource();
                                                bookSource.source = "switchsource";
                                                bookSource.host = source.name;
                                                bookSource.name = bookName;
                                                bookSource.sourceId = sourceConfig.id;
                                                bookSource.lastChapter = "暂无最新章节信息！点击查看！";
                                                // All single* queries run against the whole
                                                // document, not relative to a result node.
                                                List<JXNode> singleLinkNodes = doc.selN(sourceConfig.search.singleLinkXpath);
                                                String bookLink = "";
                                                if (singleLinkNodes != null && !singleLinkNodes.isEmpty()) {
                                                    bookLink = singleLinkNodes.get(0).asString();
                                                }
                                                if (TextUtils.isEmpty(bookLink)) {
                                                    // Returning the empty list drops this source's
                                                    // result, as at the end of this function.
                                                    return sources;
                                                }
                                                if (sourceConfig.search.singleCoverXpath != null) {
                                                    List<JXNode> coverNodes = doc.selN(sourceConfig.search.singleCoverXpath);
                                                    if (coverNodes != null && !coverNodes.isEmpty()) {
                                                        // The cover is made absolute here, while covers in
                                                        // the list branch are stored as scraped.
                                                        bookSource.cover = resolveUrl(coverNodes.get(0).asString(), url);
                                                    }
                                                }
                                                if (sourceConfig.search.singleLastChapter != null) {
                                                    List<JXNode> singleLastNodes = doc.selN(sourceConfig.search.singleLastChapter);
                                                    if (singleLastNodes != null && !singleLastNodes.isEmpty()) {
                                                        bookSource.lastChapter = singleLastNodes.get(0).asString();
                                                    }
                                                }
                                                if (sourceConfig.search.singleAuthorXpath != null) {
                                                    List<JXNode> authorNodes = doc.selN(sourceConfig.search.singleAuthorXpath);
                                                    if (authorNodes != null && !authorNodes.isEmpty()) {
                                                        // Unlike the other branches, this author is neither
                                                        // filtered by regex nor compared with bookAuthor.
                                                        bookSource.author = authorNodes.get(0).asString();
                                                    }
                                                }
                                                // Uses the last-segment pattern; pattern is not
                                                // reassigned on this path.
                                                Matcher matcher = pattern.matcher(bookLink);
                                                if (matcher.find()) {
                                                    bookSource._id = bookSource.sourceId + "-" + matcher.group(1);
                                                }
                                                bookSource.link = resolveUrl(bookLink, url);
                                                bookSource.duringTime = (float) (System.currentTimeMillis() - st) / 100.0f;
                                                sources.add(bookSource);
                                            }
                                        } else if (!doc.selN(sourceConfig.catalog.xpath).isEmpty()) {
                                            // The search redirected straight to the book's catalog page
                                            BookSource bookSource = new BookSource();
                                            // Reached when the search page already shows the
                                            // catalog XPath. The book is then taken to be the page
                                            // that was fetched.
                                            bookSource.source = "switchsource";
                                            bookSource.host = source.name;
                                            bookSource.name = bookName;
                                            bookSource.sourceId = sourceConfig.id;
                                            bookSource.lastChapter = "暂无最新章节信息！点击查看！";
                                            List<JXNode> authorNodes = doc.selN(sourceConfig.catalog.authorXpath);
                                            if (authorNodes != null && !authorNodes.isEmpty()) {
                                                bookSource.author = authorNodes.get(0).asString();
                                                if (sourceConfig.search.authorFilterRegex != null) {
                                                    bookSource.author = bookSource.author.replaceAll(sourceConfig.search.authorFilterRegex, "");
                                                }
                                            }
                                            // Here a missing author is rejected when bookAuthor is
                                            // given, unlike the list branch, which keeps it.
                                            if (bookAuthor == null || (bookSource.author != null && bookSource.author.contains(bookAuthor))) {
                                                // The page has no book id, so the id is built from
                                                // the title's hash. For example, source id 5 gives
                                                // "5-" followed by bookName.hashCode(), the same for
                                                // every call with that title.
                                                bookSource._id = bookSource.sourceId + "-" + bookName.hashCode();
                                                // The search URL itself becomes the link, since the
                                                // catalog was served there.
                                                bookSource.link = url;
                                                bookSource.duringTime = (float) (System.currentTimeMillis() - st) / 100.0f;
                                                sources.add(bookSource);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // All scraping failures for this source are swallowed, so
                                    // merge never sees an error from the scraping itself.
                                    LogUtils.debug("getFanBookSource error:" + e);
                                }
                                // An empty result is sent as an empty list (RxJava 2 takes no
                                // null), so sources that found nothing add nothing to the view.
                                return sources;
                            }
                        });
                // EvictDynamicKey(false) means a cached list for this source and book is reused
                // without re-crawling; only sources not yet cached hit the network.
                list.add(ApiManager.getInstance().getFanBookSource(observable, new DynamicKey(cacheBookSource),
                        new EvictDynamicKey(false)));
            }
        }

        // mergeArray needs an array, and its results arrive as each source finishes, so
        // showBookSources can be called several times. If no source is enabled the array is empty
        // and only onComplete fires (its concurrency must still be at least 1).
        Observable[] observables = new Observable[list.size()];
        // Raw Observable[] is used because a generic array cannot be created; the element type is
        // still List of BookSource.
        for (int i = 0; i < list.size(); i++) {
            observables[i] = list.get(i);
        }
        // Concurrency equal to the source count subscribes all crawls at once. Emission order
        // follows finish order, not config order.
        Observable
                .mergeArray(Math.max(1, observables.length), Observable.bufferSize(), observables)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<List<BookSource>>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BookSource>>() {
                    @Override
                    public void onNext(List<BookSource> value) {
                        // Called once per source, so the view must append rather than replace; an
                        // empty list from a source still arrives here.
                        handleSources(value);
                    }

                    @Override
                    public void onComplete() {
                        // Fires once, after every merged source has finished.
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mergeArray stops at the first error reaching it, for example from the
                        // cache layer. Results not yet delivered are dropped and onComplete is not
                        // called.
                        LogUtils.debug("onError: " + e);
                        if (view != null) {
                            view.onLoadError();
                        }
                    }

                    private void handleSources(List<BookSource> sources) {
                        if (sources == null || view == null) {
                            return;
                        }
                        view.showBookSources(sources);
                    }
                });
    }

    /**
     * Finds the book's novel id in the kanxs search by exact title and optional author, then
     * fetches that id's list of sites. Every site becomes its own BookSource.
     */
    public void searchKanxs(final String bookName, final String bookAuthor) {
        final long startTime = System.currentTimeMillis();
        // flatMap chains the two requests, so the site lookup starts only after the search
        // response arrives.
        Observable<List<BookSource>> observable = fanwenBookApi.searchKanxsBooks(bookName, 1).flatMap(new Function<KanxsBookSearchListBean,
                Observable<KanxsBookSource>>() {
            @Override
            public Observable<KanxsBookSource> apply(KanxsBookSearchListBean rootbean) throws Exception {
                String _id = "";
                // Only the outer data is null-checked; the inner data list is iterated directly.
                if (rootbean != null && rootbean.data != null) {
                    for (KanxsBookSearchListBean.DataBean book : rootbean.data.data) {
                        // The first exact match wins. With a null bookAuthor, any author is
                        // accepted.
                        if (bookName.equals(book.name) && (bookAuthor == null || bookAuthor.equals(book.author))) {
                            _id = book.novelId;
                            break;
                        }
                    }
                }
                // When nothing matched, _id is still "" and the site lookup is made with that
                // empty id.
                return fanwenBookApi.getKanxsBookSource(_id);
            }
        }).map(new Function<KanxsBookSource, List<BookSource>>() {
            @Override
            public List<BookSource> apply(KanxsBookSource kanxsSource) throws Exception {
                List<BookSource> list = new ArrayList<>();
                if (kanxsSource != null && kanxsSource.data != null) {
                    for (KanxsBookSource.Source source : kanxsSource.data) {
                        BookSource bookSource = new BookSource();
                        // The site id is appended to the tag, so results from different kanxs
                        // sites carry distinct source strings.
                        bookSource.source = "kanxs_siteId_" + source.siteid;
                        bookSource._id = source.novelid;
                        bookSource.host = source.sitename;
                        bookSource.sourceId = source.siteid;
                        bookSource.name = bookName;
                        bookSource.lastChapter = source.last;
                        // A null bookAuthor is stored as "" here, unlike the other searches, which
                        // keep null.
                        bookSource.author = bookAuthor == null ? "" : bookAuthor;
                        bookSource.duringTime = (float) (System.currentTimeMillis() - startTime) / 100.0f;
                        list.add(bookSource);
                    }
                }
                return list;
            }
        });
        // Keyed on title plus author only, so a repeat search for the same pair reuses the stored
        // site list.
        ApiManager.getInstance().getKanxsBookSource(observable,
                new DynamicKey(bookName + bookAuthor), new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<List<BookSource>>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BookSource>>() {
                    @Override
                    public void onNext(List<BookSource> value) {
                        handleSources(value);
                    }

                    private void handleSources(List<BookSource> sources) {
                        if (sources == null || view == null) {
                            return;
                        }
                        view.showBookSources(sources);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("KanxsSource: " + e.toString());
                        if (view != null) {
                            view.onLoadError();
                        }
                    }
                });
    }

    /**
     * Searches the source configured under key 2 in two steps. First it fetches the search page
     * and follows the anchor whose text equals the title. Then it scrapes the page behind that
     * anchor with the configured result XPath, keeping only the first node that has a link.
     */
    public void searchI7wx(final String title, final String author) {
        // Without a config for key 2 the method returns at once, so the view gets no callback at
        // all, not even onLoadComplete.
        final SourceConfig sourceConfig = SourceManager.sourceConfigs.get(2);
        if (sourceConfig == null) {
            return;
        }
        final Source sourceInfo = SourceManager.sources.get(2);
        Observable<List<BookSource>> singleObservable = Observable
                .just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<BookSource>>() {
                    @Override
                    public List<BookSource> apply(String s) {
                        List<BookSource> bookSources = new ArrayList<>();
                        String dataUrl = "";
                        try {
                            // A failure while building the URL is ignored, leaving dataUrl as "".
                            // The GET below then fails into the catch, which returns an empty
                            // list.
                            if (!TextUtils.isEmpty(sourceConfig.search.charset)) {
                                dataUrl = String.format(
                                        sourceConfig.searchURL,
                                        URLEncoder.encode(title, sourceConfig.search.charset)
                                );
                            } else {
                                dataUrl = String.format(
                                        sourceConfig.searchURL,
                                        title
                                );
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            LogUtils.debug("dataUrl:" + dataUrl);
                            long st = System.currentTimeMillis();
                            // The first request; its anchors are read directly under body.
                            JXDocument doc = JXDocument.create(Jsoup.parse(ApiClient.executeGet(dataUrl, null).body().string()));
                            Pattern pattern = Pattern.compile("/(\\w+)[/]?$");
                            // Find the result link whose text matches the title exactly
                            List<JXNode> nodes = doc.selN("//body/a");
                            Iterator<JXNode> iterator = nodes.iterator();
                            while (iterator.hasNext()) {
                                JXNode anchor = iterator.next();
                                List<JXNode> nameNodes = anchor.sel("text()");
                                String name = null;
                                if (nameNodes != null && !nameNodes.isEmpty())
                                    name = nameNodes.get(0).asString();
                                // Only exact text equality with the title counts; anchors with no
                                // text are skipped.
                                if (name == null || !name.equals(title))
                                    continue;
                                List<JXNode> linkNodes = anchor.sel("@href");
                                String link = "";
                                if (linkNodes != null && !linkNodes.isEmpty()) {
                                    link = linkNodes.get(0).asString();
                                }
                                // The first matching anchor with a non-empty href replaces
                                // dataUrl. If none matches, dataUrl remains the search URL, and
                                // the second request fetches that page again.
                                if (!TextUtils.isEmpty(link)) {
                                    dataUrl = resolveUrl(link, dataUrl);
                                    break;
                                }
                            }
                            // Second request, made against whatever dataUrl is now.
                            JXDocument doc2 = JXDocument.create(Jsoup.parse(ApiClient.executeGet(dataUrl, null).body().string()));
                            List<JXNode> nodes2 = doc2.selN(sourceConfig.search.xpath);
                            Iterator<JXNode> iterator2 = nodes2.iterator();
                            // The loop ends either when the nodes run out, returning an empty
                            // list, or at the first node with a link, returning a one-element
                            // list.
                            while (true) {
                                if (!iterator2.hasNext())
                                    return bookSources;
                                JXNode node = iterator2.next();
                                List<JXNode> linkNodes = node.sel(sourceConfig.search.linkXpath);
                                String link = "";
                                if (linkNodes != null && !linkNodes.isEmpty()) {
                                    link = linkNodes.get(0).asString();
                                }
                                if (TextUtils.isEmpty(link)) {
                                    continue;
                                }
                                BookSource bookSource = new BookSource();
                                bookSource.source = "switchsource";
                                bookSource.host = sourceInfo.name;
                                bookSource.name = title;
                                // The given author is the default; a non-empty author XPath result
                                // overrides it without any comparison.
                                bookSource.author = author;
                                bookSource.sourceId = sourceConfig.id;
                                bookSource.lastChapter = "暂无最新章节信息！点击查看！";
                                if (sourceConfig.search.coverXpath != null) {
                                    List<JXNode> coverNodes = node.sel(sourceConfig.search.coverXpath);
                                    if (coverNodes != null && !coverNodes.isEmpty()) {
                                        bookSource.cover = coverNodes.get(0).asString();
                                    }
                                }

                                if (sourceConfig.search.authorXpath != null) {
                                    List<JXNode> authorNodes = node.sel(sourceConfig.search.authorXpath);
                                    if (authorNodes != null && !authorNodes.isEmpty()) {
                                        bookSource.author = authorNodes.get(0).asString();
                                    }
                                }

                                if (sourceConfig.search.lastChapter != null) {
                                    List<JXNode> lastChapterNodes = node.sel(sourceConfig.search.lastChapter);
                                    if (lastChapterNodes != null && !lastChapterNodes.isEmpty()) {
                                        bookSource.lastChapter = lastChapterNodes.get(0).asString();
                                    }
                                }

                                // Same last-segment rule as in searchFanSources, for example a
                                // link ending in /b/678/ gives sourceId-678.
                                Matcher matcher = pattern.matcher(link);
                                if (matcher.find()) {
                                    bookSource._id = bookSource.sourceId + "-" + matcher.group(1);
                                }
                                // The link is resolved against the page it came from and then has
                                // host swapped for replaceHost. Both must be non-null, because
                                // String.replace throws on null and the catch would leave the list
                                // empty.
                                bookSource.link = resolveUrl(link, dataUrl).replace(sourceConfig.host, sourceConfig.replaceHost);
                                bookSource.duringTime = (float) (System.currentTimeMillis() - st) / 100.0f;
                                bookSources.add(bookSource);
                                return bookSources;
                            }
                        } catch (Exception e) {
                            LogUtils.debug("getFanBookSource error:" + e);
                        }
                        // Reached after an exception in the scraping block, always with an empty
                        // list at that point.
                        return bookSources;
                    }
                });
        // EvictDynamicKey(true) drops any stored entry for this key before loading, so every call
        // re-crawls. The key prefix keeps it apart from the other fan-source entries.
        ApiManager.getInstance().getFanBookSource(singleObservable,
                new DynamicKey("i7wx" + title + author), new EvictDynamicKey(true))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<List<BookSource>>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BookSource>>() {
                    @Override
                    public void onNext(List<BookSource> value) {
                        handleSources(value);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("onError: " + e);
                        if (view != null) {
                            view.onLoadError();
                        }
                    }

                    private void handleSources(List<BookSource> sources) {
                        if (sources == null || view == null) {
                            return;
                        }
                        view.showBookSources(sources);
                    }
                });
    }

    /**
     * Scrapes one search page of the source configured under key 3. It takes the first node that
     * has a link and, when a title XPath matches, an exact title. The result's link points at the
     * book's catalog sub-path.
     */
    public void searchAiwu(final String title, final String author) {
        // As in searchI7wx, a missing config returns with no view callback.
        final SourceConfig sourceConfig = SourceManager.sourceConfigs.get(3);
        if (sourceConfig == null) {
            return;
        }
        final Source sourceInfo = SourceManager.sources.get(3);
        Observable<List<BookSource>> singleObservable = Observable
                .just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<BookSource>>() {
                    @Override
                    public List<BookSource> apply(String s) throws Exception {
                        List<BookSource> bookSources = new ArrayList<>();
                        String dataUrl = "";
                        try {
                            if (!TextUtils.isEmpty(sourceConfig.search.charset)) {
                                dataUrl = String.format(
                                        sourceConfig.searchURL,
                                        URLEncoder.encode(title, sourceConfig.search.charset)
                                );
                            } else {
                                dataUrl = String.format(
                                        sourceConfig.searchURL,
                                        title
                                );
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            long st = System.currentTimeMillis();
                            JXDocument doc = JXDocument.create(Jsoup.parse(ApiClient.executeGet(dataUrl, null).body().string()));
                            Pattern pattern = Pattern.compile("/(\\w+)[/]?$");
                            // Unlike searchFanSources, an empty node list has no fallback layout
                            // and simply yields an empty list.
                            List<JXNode> nodes = doc.selN(sourceConfig.search.xpath);
                            for (JXNode node : nodes) {
                                List<JXNode> linkNodes = node.sel(sourceConfig.search.linkXpath);
                                String link = "";
                                if (linkNodes != null && !linkNodes.isEmpty()) {
                                    link = linkNodes.get(0).asString();
                                }
                                if (TextUtils.isEmpty(link)) {
                                    continue;
                                }
                                BookSource bookSource = new BookSource();
                                bookSource.source = "switchsource";
                                bookSource.host = sourceInfo.name;
                                bookSource.name = title;
                                bookSource.author = author;
                                bookSource.sourceId = sourceConfig.id;
                                bookSource.lastChapter = "暂无最新章节信息！点击查看！";


                                // The title filter only applies when the XPath is configured and
                                // finds text; otherwise the searched title is kept.
                                if (sourceConfig.search.titleXpath != null) {
                                    List<JXNode> titleNodes = node.sel(sourceConfig.search.titleXpath);
                                    if (titleNodes != null && !titleNodes.isEmpty()) {
                                        bookSource.name = titleNodes.get(0).asString();
                                        if (!bookSource.name.equals(title)) {
                                            continue;
                                        }
                                    }
                                }

                                if (sourceConfig.search.coverXpath != null) {
                                    List<JXNode> coverNodes = node.sel(sourceConfig.search.coverXpath);
                                    if (coverNodes != null && !coverNodes.isEmpty()) {
                                        bookSource.cover = coverNodes.get(0).asString();
                                    }
                                }

                                if (sourceConfig.search.authorXpath != null) {
                                    List<JXNode> authorNodes = node.sel(sourceConfig.search.authorXpath);
                                    if (authorNodes != null && !authorNodes.isEmpty()) {
                                        bookSource.author = authorNodes.get(0).asString();
                                        // Regex matches are deleted from the author, but the
                                        // author is never compared with the argument.
                                        if (sourceConfig.search.authorFilterRegex != null) {
                                            bookSource.author = bookSource.author.replaceAll(sourceConfig.search.authorFilterRegex, "");
                                        }
                                    }
                                }

                                if (sourceConfig.search.lastChapter != null) {
                                    List<JXNode> lastChapterNodes = node.sel(sourceConfig.search.lastChapter);
                                    if (lastChapterNodes != null && !lastChapterNodes.isEmpty()) {
                                        bookSource.lastChapter = lastChapterNodes.get(0).asString();
                                        // The optional regex strips matching text from the scraped
                                        // last chapter.
                                        if (sourceConfig.search.lastChapterFilterRegex != null) {
                                            bookSource.lastChapter = bookSource.lastChapter.replaceAll(
                                                    sourceConfig.search.lastChapterFilterRegex, ""
                                            );
                                        }
                                    }
                                }

                                // For example, a link ending in /book/77 gives _id sourceId-77. A
                                // link ending in .html leaves _id null.
                                Matcher matcher = pattern.matcher(link);
                                if (matcher.find()) {
                                    bookSource._id = bookSource.sourceId + "-" + matcher.group(1);
                                }
                                // The catalog lives under the "mulu/" sub-path of the book page
                                link = resolveUrl(link, dataUrl);
                                // resolveUrl returns null only for a null link, and link is
                                // non-empty here. The adjustment adds exactly one slash, so a link
                                // ending in /book/77 becomes /book/77/mulu/, and one ending in
                                // /book/77/ becomes /book/77/mulu/ too.
                                if (link != null) {
                                    if (link.endsWith("/")) {
                                        link += "mulu/";
                                    } else {
                                        link += "/mulu/";
                                    }
                                }
                                bookSource.link = link;
                                bookSource.duringTime = (float) (System.currentTimeMillis() - st) / 100.0f;
                                bookSources.add(bookSource);
                                // Only the first accepted node is returned.
                                break;
                            }
                        } catch (Exception e) {
                            // Exceptions are passed on, so a failed request reaches onError and
                            // onLoadError instead of yielding an empty list.
                            throw e;
                        }
                        return bookSources;
                    }
                });
        // EvictDynamicKey(false) reuses a stored list, including an empty one, for the same title
        // and author.
        ApiManager.getInstance().getFanBookSource(singleObservable,
                new DynamicKey("aiwu3" + title + author), new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<List<BookSource>>bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<List<BookSource>>() {
                    @Override
                    public void onNext(List<BookSource> value) {
                        handleSources(value);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("onError: " + e);
                        if (view != null) {
                            view.onLoadError();
                        }
                    }

                    private void handleSources(List<BookSource> sources) {
                        if (sources == null || view == null) {
                            return;
                        }
                        view.showBookSources(sources);
                    }
                });
    }


    // Resolves a possibly relative link against the URL of the page it was found on
    public static String resolveUrl(String link, String url) throws URISyntaxException {
        // An empty or null link is returned as it is. Relative links that are neither
        // root-relative nor absolute are joined to url by plain string concatenation, so "../"
        // segments are not normalized; a url with a query is joined as a page, like an html one.
        if (!TextUtils.isEmpty(link)) {
            // The branches handle three kinds of link: root-relative (starting with "/"), absolute
            // http or https, and everything else, which is taken as relative to the page.
            if (!link.startsWith("/")) {
                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                    // A url ending in html or htm, or one containing "?", is treated as a page, so
                    // its last segment is cut off. Any other url is treated as a directory. For
                    // example, a url path of /a/s.html with link b/1/ gives /a/b/1/, and a url
                    // path of /a/s with link b/1/ gives /a/s/b/1/.
                    if (!url.endsWith("html") && !url.endsWith("htm") && !url.contains("?")) {
                        if (!url.endsWith("/")) {
                            url = url + "/";
                        }
                    } else {
                        // Keeps everything up to and including the last slash. With a "?" in the
                        // url this is the last slash anywhere, so a slash inside the query would
                        // be cut at instead.
                        url = url.substring(0, url.lastIndexOf("/") + 1);
                    }
                    link = url + link;
                }
            } else {
                // Only the scheme and authority of url are kept; its path and query are replaced
                // by the link's.
                URI uri = new URI(url);
                int query = link.indexOf('?');
                link = query < 0 ? new URI(uri.getScheme(), uri.getAuthority(), link, null).toString()
                        : new URI(uri.getScheme(), uri.getAuthority(), link.substring(0, query), link.substring(query + 1), null).toString();
            }
        }
        // Absolute links, and null or empty ones, come back unchanged.
        return link;
    }
}
