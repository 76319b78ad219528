/*
 * Runs book searches and loads hot search words for the search screen. search picks a pipeline
 * from sourceType: three API-backed types whose responses are mapped into SearchDetail, and
 * configurable scraping sources that fetch HTML and extract books with regexes or with the xpaths
 * in their SourceConfig. Every pipeline emits SearchDetail items to one shared observer, which
 * hands them to the view on the main thread and ends with stopRefresh or onSearchError. Hot words
 * go through a response cache under a fixed key. For the POST-based scraping source, the result
 * URL of the first page is kept on the shared Source object and reused for later pages, so page 1
 * has to be loaded first.
 */
package com.valvito.reader.ui.presenter;

import io.rx_cache2.EvictDynamicKey;
import android.text.TextUtils;

import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiSearchResult;
import com.valvito.reader.bean.HotWord;
import com.valvito.reader.bean.KanxsBookSearchListBean;
import com.valvito.reader.bean.SearchDetail;
import com.valvito.reader.crawler.LinkResolver;
import com.valvito.reader.crawler.Source;
import com.valvito.reader.crawler.SourceConfig;
import com.valvito.reader.crawler.SourceManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.SearchContract;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.RxTransformers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import okhttp3.MediaType;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

public class SearchPresenter extends BasePresenter<SearchContract.View2>
        implements SearchContract.Presenter<SearchContract.View2> {

    @Inject
    public SearchPresenter(DataManager dataManager, ApiClient apiClient,
                           SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    @Override
    public void loadHotWords() {
        // The key has no parameters, so every hot-word load shares one cache entry.
        final String cacheKey = CacheKeyUtils.buildKey("hot-word-list");
        Observable<HotWord> hotWordsObservable = dataManager.getHotWords();
        // EvictDynamicKey(false) keeps an existing entry, so stored hot words are returned without
        // a new request while that entry exists.
        ApiManager.getInstance().getHotWord(hotWordsObservable,
                new DynamicKey(cacheKey),
                new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DisposableObserver<HotWord>() {

                    @Override
                    public void onNext(HotWord value) {
                        handleHotWord(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the view receives no call.
                        LogUtils.error("onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleHotWord(HotWord hotWord){
                        List<String> words = hotWord.hotWords;
                        // A null or empty word list produces no view call.
                        if (words != null && !words.isEmpty() && view != null) {
                            view.showSearchKeywords(words);
                        }
                    }
                });
    }

    @Override
    public void search(final String searchWord, final String sourceType, final int page) {
        Observable<SearchDetail> searchDetailObservable = null;
        if("zhuishu".equals(sourceType)) {
            // This pipeline ignores page. Each returned book is tagged with sourceType. When the
            // response, its books or the view is null, the value is replaced with an empty
            // SearchDetail.
            searchDetailObservable = dataManager.searchDetail(searchWord)
                    .map(new Function<SearchDetail, SearchDetail>() {
                        @Override
                        public SearchDetail apply(SearchDetail value) throws Exception {
                            if (value != null && view != null && value.books != null) {
                                for (SearchDetail.SearchBooks book : value.books) {
                                    book.sourceType = sourceType;
                                }
                            } else {
                                value = new SearchDetail();
                            }
                            return value;
                        }
                    });
        }else if("biqqgg".equals(sourceType)) {
            // Fields of each result book are copied one to one into SearchBooks; when the result
            // or its data is null, a SearchDetail with null books is emitted.
            searchDetailObservable = biBookApi.searchBooks(searchWord, page).map(new Function<BiSearchResult, SearchDetail>() {
                @Override
                public SearchDetail apply(BiSearchResult biSearchResult) throws Exception {
                    SearchDetail detail = new SearchDetail();
                    if (biSearchResult != null && biSearchResult.data != null) {
                        List<SearchDetail.SearchBooks> books = new ArrayList<>();
                        for (BiBook b : biSearchResult.data) {
                            SearchDetail.SearchBooks book = new SearchDetail.SearchBooks();
                            book._id = b.Id;
                            book.sourceType = sourceType;
                            book.author = b.Author;
                            book.cat = b.CName;
                            book.cover = b.Img;
                            book.shortIntro = b.Desc;
                            book.title = b.Name;
                            book.catId = b.CId;
                            book.lastChapter = b.LastChapter;
                            book.doneStatus = b.BookStatus;
                            books.add(book);
                        }
                        detail.books = books;
                    }

                    return detail;
                }
            });

        }else if(sourceType.startsWith("kanxs_siteId_")) {
            searchDetailObservable = fanwenBookApi.searchKanxsBooks(searchWord, page).map(new Function<KanxsBookSearchListBean, SearchDetail>() {
                @Override
                public SearchDetail apply(KanxsBookSearchListBean searchResult) throws Exception {
                    SearchDetail detail = new SearchDetail();
                    if (searchResult != null && searchResult.data != null) {
                        List<SearchDetail.SearchBooks> books = new ArrayList<>();
                        if (searchResult != null && searchResult.data != null) {
                            for (KanxsBookSearchListBean.DataBean b : searchResult.data.data) {
                                SearchDetail.SearchBooks book = new SearchDetail.SearchBooks();
                                book._id = b.novelId;
                                // Every book gets the bare prefix, not the full sourceType with
                                // its site id.
                                book.sourceType = "kanxs_siteId_";
                                book.author = b.author;
                                book.cover = b.cover;
                                book.shortIntro = b.intro;
                                book.title = b.name;
                                book.doneStatus = b.novelRetain;
                                books.add(book);
                            }
                        }
                        detail.books = books;
                    }

                    return detail;
                }
            });
        }else if(sourceType.startsWith("switchsource")) {
            // The numeric suffix picks the source: "switchsource7" gives 7, and a bare
            // "switchsource" falls back to 3. A non-numeric suffix makes parseInt throw right
            // here, outside the stream.
            String sid = sourceType.replace("switchsource", "");
            final int sourceId = !sid.equals("") ? Integer.parseInt(sid) : 3;
            // Configs and sources come from static maps shared by every call, so changes made to a
            // Source here are visible to later searches.
            final SourceConfig config = SourceManager.sourceConfigs.get(sourceId);
            if (config != null) {
                final Source source = SourceManager.sources.get(sourceId);
                if (sourceId == 4) {
                    // Wrapping the work in just("").map defers the HTTP calls until subscription,
                    // so they run on the io scheduler instead of the caller's thread.
                    searchDetailObservable = Observable.just("").map(new Function<String, SearchDetail>() {
                        @Override
                        public SearchDetail apply(String s) throws Exception {
                            SearchDetail detail = new SearchDetail();
                            // The form body carries the search word URL-encoded in the source's
                            // charset; an unsupported charset throws, and the search ends in
                            // onError.
                            String schContent = "show=title&classid=0&keyboard=" + URLEncoder.encode(searchWord, config.search.charset);
                            String url = config.searchURL;

                            try {
                                Response response = null;
                                // Pages after the first reuse the result URL saved by the last
                                // POST, with the page number lowered by one, so page 3 requests
                                // "&page=2". Page 1, or any page when no URL has been saved yet,
                                // posts the form again.
                                if (source.refererUrl != null && page != 1) {
                                    url = source.refererUrl + "&page=" + (page > 1 ? page - 1 : page);
                                    response = ApiClient.executeGet(url, null);
                                } else {
                                    //get the search page
                                    MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Content-Type", "application/x-www-form-urlencoded");

                                    response = ApiClient.executePost(url, headers, mediaType, schContent);
                                    // response.request() is the final request after any redirects;
                                    // its URL stays on the shared Source for later searches of
                                    // this source until the next POST replaces it.
                                    source.refererUrl = response.request().url().toString();
                                }
                                // body().string() reads and closes the body, so it can be called
                                // only once per response.
                                String respondString = response.body().string();
                                JXDocument doc = JXDocument.create(Jsoup.parse(respondString));

                                //search result
                                Pattern p = Pattern.compile("/(\\w+)[/]?$");
                                Matcher m = null;
                                // Each node matched by the search xpath is one result row; the
                                // field xpaths are evaluated relative to that row.
                                List<JXNode> list = doc.selN(config.search.xpath);
                                List<SearchDetail.SearchBooks> books = new ArrayList<>();

                                for (JXNode div : list) {
                                    SearchDetail.SearchBooks book = null;
                                    List<JXNode> novelLinkList = div.sel(config.search.linkXpath);
                                    String novelLink = null;
                                    if (novelLinkList != null && !novelLinkList.isEmpty()) {
                                        novelLink = novelLinkList.get(0).asString();
                                    } else {
                                        novelLink = "";
                                    }
                                    // Rows without a link are skipped, so the result can hold
                                    // fewer books than matched rows.
                                    if (TextUtils.isEmpty(novelLink)) {
                                        continue;
                                    }

                                    book = new SearchDetail.SearchBooks();
                                    // The pattern takes the link's last path segment, ignoring one
                                    // trailing slash, so "/book/abc12/" gives "abc12" and the id
                                    // becomes the config id, a dash and "abc12". A link with no
                                    // such segment leaves _id unset.
                                    m = p.matcher(novelLink);
                                    if (m.find()) {
                                        book._id = config.id + "-" + m.group(1);
                                    }

                                    book.sourceType = "switchsource";
                                    book.sourceId = sourceId;

                                    // Every field xpath is optional; a null xpath or an empty
                                    // match leaves that field unset.
                                    if (config.search.lastChapter != null) {
                                        List<JXNode> lastChapterList;
                                        lastChapterList = div.sel(config.search.lastChapter);
                                        if (lastChapterList != null && !lastChapterList.isEmpty()) {
                                            String dataStr = lastChapterList.get(0).asString();
                                            if (dataStr != null) {
                                                book.lastChapter = dataStr.replace("连载 | 更新：", "");
                                                // A regex: the status is the text before " | 更新：".
                                                book.doneStatus = dataStr.replaceAll(" \\| 更新：.*", "");
                                            }
                                        }
                                    }
                                    if (config.search.authorXpath != null) {
                                        List<JXNode> authorList = div.sel(config.search.authorXpath);
                                        if (authorList != null && !authorList.isEmpty()) {
                                            String authorStr = authorList.get(0).asString();
                                            if (authorStr != null) {
                                                // A regex: the author is the text after " | 作者：".
                                                book.author = authorStr.replaceAll(".* \\| 作者：", "");
                                            }
                                        }
                                    }
                                    if (config.search.titleXpath != null) {
                                        List<JXNode> titleList = div.sel(config.search.titleXpath);
                                        if (titleList != null && !titleList.isEmpty()) {
                                            book.title = titleList.get(0).asString();
                                        }
                                    }
                                    if (config.search.descXpath != null) {
                                        List<JXNode> descList = div.sel(config.search.descXpath);
                                        if (descList != null && !descList.isEmpty()) {
                                            book.shortIntro = descList.get(0).asString();
                                        }
                                    }
                                    // The cover value is appended to config.host as plain text, so
                                    // a relative "/img/1.jpg" becomes the host followed by
                                    // "/img/1.jpg".
                                    if (config.search.coverXpath != null) {
                                        List<JXNode> coverList = div.sel(config.search.coverXpath);
                                        if (coverList != null && !coverList.isEmpty()) {
                                            //cover
                                            book.cover = config.host + (coverList.get(0).asString());
                                        }
                                    }

                                    // The link is resolved against the request URL, which for
                                    // later pages is the saved result URL.
                                    book.link = LinkResolver.resolveUrl(novelLink, url);
                                    books.add(book);
                                }
                                detail.books = books;
                            } catch (Exception e) {
                                throw e;
                            }
                            return detail;
                        }
                    });
                }else {
                    // For the other scraping sources, the search URL is the config template with
                    // the word put in by String.format. For example, a template ending "?q=%s" and
                    // the word "abc" give "?q=abc". When a charset is set, the word is URL-encoded
                    // first.
                    final SearchDetail.SearchUrl searchUrl = new SearchDetail.SearchUrl();
                    // If encoding or formatting fails, the exception is swallowed and url stays
                    // null; both parsers then skip the request and emit a SearchDetail with null
                    // books.
                    try {
                        if (!TextUtils.isEmpty(config.search.charset)) {
                            searchUrl.url = String.format(config.searchURL, (URLEncoder.encode(searchWord, config.search.charset)));
                        } else {
                            searchUrl.url = String.format(config.searchURL, searchWord);
                        }
                    } catch (Exception e) {

                    }

                    // sourceId 2 uses the regex page parser; every other id uses the xpath parser.
                    searchDetailObservable = Observable.just(searchUrl).map(new Function<SearchDetail.SearchUrl, SearchDetail>() {
                        @Override
                        public SearchDetail apply(SearchDetail.SearchUrl s) throws Exception {
                            SearchDetail results = null;
                            if(sourceId == 2){
                                results = parseSearchPage(s, config, page, sourceId);
                            }else {
                                results = parseSearchHtml(s, config, page, sourceId);
                            }

                            return results;
                        }
                    });

                    final SearchDetail.SearchUrl searchAuthorUrl = new SearchDetail.SearchUrl();
                    // With an author URL configured, the single-URL stream is replaced by one that
                    // emits the title search and then the author search, so the view gets two
                    // showSearchDetail calls. parseSearchHtml carries the second one's
                    // combinSearch flag into its result.
                    if(!TextUtils.isEmpty(config.searchAuthorURL)) {
                        searchAuthorUrl.combinSearch = true;
                        try {
                            if (!TextUtils.isEmpty(config.search.charset)) {
                                searchAuthorUrl.url = String.format(config.searchAuthorURL, (URLEncoder.encode(searchWord, config.search.charset)));
                            } else {
                                searchAuthorUrl.url = String.format(config.searchAuthorURL, searchWord);
                            }
                        } catch (Exception e) {

                        }

                        searchDetailObservable = Observable.just(searchUrl, searchAuthorUrl).map(new Function<SearchDetail.SearchUrl, SearchDetail>() {
                            @Override
                            public SearchDetail apply(SearchDetail.SearchUrl s) throws Exception {
                                SearchDetail results = null;
                                if(sourceId == 2){
                                    results = parseSearchPage(s, config, page, sourceId);
                                }else {
                                    results = parseSearchHtml(s, config, page, sourceId);
                                }

                                return results;
                            }
                        });
                    }
                }
            }
        }

        // Subscription happens only when a pipeline was built. The work runs on io, results arrive
        // on the main thread, and the subscription ends with the presenter's lifecycle.
        if(searchDetailObservable != null) {
            searchDetailObservable
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                    .subscribe(new DisposableObserver<SearchDetail>() {

                        @Override
                        public void onNext(SearchDetail value) {
                            handleSearchDetail(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error("SearchList: " + e.toString());
                            if (view != null) {
                                // After an error onComplete does not run, so stopRefresh is not
                                // sent.
                                view.onSearchError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (view != null) {
                                view.stopRefresh();
                            }
                        }

                        private void handleSearchDetail(SearchDetail searchDetail){
                            // A null SearchDetail is dropped; one with null or empty books still
                            // reaches the view.
                            if (searchDetail != null && view != null) {
                                view.showSearchDetail(searchDetail);
                            }
                        }
                    });
        }
    }

    /**
     * Parses the source-2 results page: the block between two "hon6_line" dividers, split on
     * "<br/>" into entries. books stay null if the page does not match; a failed request or parse
     * is thrown on, so the search ends in onError.
     */
    public SearchDetail parseSearchPage(SearchDetail.SearchUrl s, SourceConfig config, int page, int sourceId) throws Exception {
        SearchDetail searchDetail = new SearchDetail();
        if(s != null && !TextUtils.isEmpty(s.url)) {
            // The page number is appended with "&", so the template URL is expected to carry a
            // query already: "…?q=abc" on page 2 becomes "…?q=abc&page=2".
            String targetUrl = s.url + "&page=" + page;
            try {
                Response response = ApiClient.executeGet(targetUrl, null);
                String html = response.body().string();
                // Because the leading part is greedy, a page with three or more dividers yields
                // the block between the last two dividers, not the first two.
                Matcher m = Pattern.compile("[\\S\\s]*<div class=\"hon6_line\"></div>[\n]*([\\S\\s]*)<div class=\"hon6_line\"></div>[\\S\\s]*").
                        matcher(html);
                if (m.matches()) {
                    List<SearchDetail.SearchBooks> searchBooks = new ArrayList<>();
                    html = m.group(1);
                    // Line breaks are removed so the entry pattern's .* parts, which do not cross
                    // line ends, can match a whole entry.
                    html = html.replaceAll("\r\n", "");
                    html = html.replaceAll("\n", "");
                    String[] bookEntries = html.split("<br/>");
                    // The groups are the full link, the digits before ".html", the link text as
                    // title, and the text after "</a>/" as author. For example, <a
                    // href="/b/12/12345.html">Name</a>/Writer gives id 12345, title Name and
                    // author Writer.
                    Pattern bookInfoPattern = Pattern.compile(".*<a href=\"(.*/(\\d+).html)\">(.*)</a>/(.*)");
                    for (String bookString : bookEntries) {
                        Matcher bm = bookInfoPattern.matcher(bookString);
                        if (bm.matches()) {
                            SearchDetail.SearchBooks searchBook = new SearchDetail.SearchBooks();
                            searchBook.sourceType = "switchsource";
                            searchBook.sourceId = sourceId;
                            searchBook._id = bm.group(2);
                            searchBook.title = bm.group(3);
                            // The link is a fixed prefix followed by id/1000 and the id, so 12345
                            // gives ".../12/12345". An id too large for int makes parseInt throw,
                            // and the search ends in onError.
                            int bid = Integer.parseInt(searchBook._id);
                            searchBook.link = "https://www.i7wx.com/book/" + bid / 1000 + "/" + bid;
                            searchBook.author = bm.group(4);
                            searchBooks.add(searchBook);
                        }
                    }
                    searchDetail.books = searchBooks;
                } else {
                    // An unmatched page leaves books null and only prints to standard output.
                    System.out.println("Not matched!!!");
                }
            }catch (Exception e) {
                LogUtils.errorWithThrowable("matcher error:", e);
                throw e;
            }
        }
        return searchDetail;
    }

    /**
     * Parses a results page with the configured xpaths, one book per matched row. A failed request
     * or parse is thrown on, so the search ends in onError.
     */
    public SearchDetail parseSearchHtml(SearchDetail.SearchUrl s, SourceConfig config, int page, int sourceId) throws Exception {
        SearchDetail detail = new SearchDetail();
        if(s != null && !TextUtils.isEmpty(s.url)) {
            // Copied before the request.
            detail.combinSearch = s.combinSearch;
            // This uses the same "&page=" suffix as the regex parser; unlike the POST source, page
            // is passed through unchanged.
            String url = s.url + "&page=" + page;
            try {
                Response response = ApiClient.executeGet(url, null);

                String respondString = response.body().string();
                JXDocument doc = JXDocument.create(Jsoup.parse(respondString));

                //search result
                Pattern p = Pattern.compile("/(\\w+)[/]?$");
                // Row and field extraction mirror the POST source above. Rows without a link are
                // skipped, _id is the config id plus the link's last path segment, and each
                // optional xpath fills one field.
                List<JXNode> list = doc.selN(config.search.xpath);
                List<SearchDetail.SearchBooks> books = new ArrayList<>();

                for (JXNode div : list) {
                    SearchDetail.SearchBooks book = null;
                    List<JXNode> novelLinkList = div.sel(config.search.linkXpath);
                    String novelLink = null;
                    if (novelLinkList != null && !novelLinkList.isEmpty()) {
                        novelLink = novelLinkList.get(0).asString();
                    } else {
                        novelLink = "";
                    }
                    if (TextUtils.isEmpty(novelLink)) {
                        continue;
                    }

                    book = new SearchDetail.SearchBooks();
                    Matcher m = p.matcher(novelLink);
                    if (m.find()) {
                        book._id = config.id + "-" + m.group(1);
                    }

                    book.sourceType = "switchsource";
                    book.sourceId = sourceId;

                    if (config.search.lastChapter != null) {
                        List<JXNode> lastChapterList;
                        lastChapterList = div.sel(config.search.lastChapter);
                        if (lastChapterList != null && !lastChapterList.isEmpty()) {
                            String dataStr = lastChapterList.get(0).asString();
                            if (dataStr != null) {
                                book.lastChapter = dataStr.replace("连载 | 更新：", "");
                                book.doneStatus = dataStr.replaceAll(" \\| 更新：.*", "");
                            }
                        }
                    }
                    if (config.search.authorXpath != null) {
                        List<JXNode> authorList = div.sel(config.search.authorXpath);
                        if (authorList != null && !authorList.isEmpty()) {
                            String authorStr = authorList.get(0).asString();
                            if (authorStr != null) {
                                book.author = authorStr.replaceAll(".* \\| 作者：", "");
                            }
                        }
                    }
                    if (config.search.titleXpath != null) {
                        List<JXNode> titleList = div.sel(config.search.titleXpath);
                        if (titleList != null && !titleList.isEmpty()) {
                            book.title = titleList.get(0).asString();
                        }
                    }
                    if (config.search.descXpath != null) {
                        List<JXNode> descList = div.sel(config.search.descXpath);
                        if (descList != null && !descList.isEmpty()) {
                            book.shortIntro = descList.get(0).asString();
                        }
                    }
                    if (config.search.coverXpath != null) {
                        List<JXNode> coverList = div.sel(config.search.coverXpath);
                        if (coverList != null && !coverList.isEmpty()) {
                            //cover
                            book.cover = config.host + (coverList.get(0).asString());
                        }
                    }

                    // For sourceId 3 the resolved link gets a "mulu/" subpath: both "…/book/1" and
                    // "…/book/1/" become "…/book/1/mulu/". A null link stays null.
                    String link = LinkResolver.resolveUrl(novelLink, url);
                    if(link != null && sourceId == 3) {
                        if(link.endsWith("/")) {
                            link = link + "mulu/";
                        } else {
                            link = link + "/mulu/";
                        }
                    }

                    book.link = link;
                    books.add(book);
                }
                detail.books = books;
            } catch (Exception e) {
                throw e;
            }
        }
        return detail;
    }
}
