/*
 * Loads book catalogs and chapter text from several backends and hands the results to the reader
 * view. Every catalog is converted into a BookMixAToc.mixToc whose chapters carry a sourceType
 * tag, and chapter text becomes a ChapterRead.Chapter that is usually written to
 * ChapterCacheManager before it is shown. Catalog loads read through a cache: a cached read is
 * concatenated with a network or HTML-scraping request, and both go through ApiManager under one
 * CacheKeyUtils key. Work runs on the io scheduler and view callbacks on the main thread, with
 * results going to showChapters or showChapter, failures mostly to setChapterIndex, and completion
 * to hideLoading. The scraping paths retry through a relay server only after
 * loadAdInterstitialTime has stored its AdInterstitialTime in ReaderApplication.
 */
package com.valvito.reader.ui.presenter;

import android.text.TextUtils;

import com.daily.reader.R;
import com.google.gson.Gson;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.BiBookAToc;
import com.valvito.reader.bean.BiBookChapter;
import com.valvito.reader.bean.BiBookSource;
import com.valvito.reader.bean.BookAtoc;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.bean.FanwenChapter;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.KanxsBookChapterBean;
import com.valvito.reader.bean.KanxsBookMixAToc;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.crawler.SourceConfig;
import com.valvito.reader.crawler.SourceManager;
import com.valvito.reader.cache.ChapterCacheManager;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.ChapterListContract;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.Preferences;
import com.valvito.reader.utils.RxTransformers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import okhttp3.ResponseBody;

/**
 * Fields used here but not declared in this class (view, dataManager, biBookApi, fanwenBookApi)
 * are inherited. Any callback can run after the view is gone, which is why every view call below
 * is guarded by a null check.
 */
public class BookCatalogPresenter extends BasePresenter<ChapterListContract.View2>
        implements ChapterListContract.Presenter<ChapterListContract.View2> {

    /**
     * Dagger-style constructor injection; all three dependencies go straight to BasePresenter,
     * which owns them.
     */
    @Inject
    public BookCatalogPresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }

    /**
     * 获取直接目录
     */
    public void loadZhuishuToc(final String bookId, String source, final boolean aloud) {
        // One key serves three roles: the cacheTransformer on the request, the cachedObservable
        // read, and the DynamicKey given to ApiManager. Changing the key in only one place would
        // make those three refer to different cache entries.
        String requestKey = CacheKeyUtils.buildKey("book-toc", bookId, source);
        Observable<BookMixAToc> bookMixATocApi = dataManager.getMixAToc(bookId, source)
                .compose(RxTransformers.cacheTransformer(requestKey));

        // Observable.concat subscribes to the cached read first and starts the network request
        // only after the cached observable completes. Any cached value therefore reaches the
        // observer before the fresh one.
        Observable<BookMixAToc> cacheObservable = Observable.concat(RxTransformers.cachedObservable(requestKey, BookMixAToc.class), bookMixATocApi);
        // EvictDynamicKey(false) tells RxCache not to discard the existing entry stored under this
        // DynamicKey before the call.
        ApiManager.getInstance().getBookMixAToc(cacheObservable, new DynamicKey(requestKey), new EvictDynamicKey(false))
                .map(new Function<BookMixAToc, BookMixAToc.mixToc>() {
                    @Override
                    public BookMixAToc.mixToc apply(BookMixAToc bookMixAToc) {
                        return bookMixAToc.mixToc;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleToc((BookMixAToc.mixToc) value);
                    }

                    // Stamps every chapter with a fixed sourceType so later code can tell which
                    // backend the chapter came from. The list is then handed to the view along
                    // with the aloud flag passed to loadZhuishuToc.
                    private void handleToc(BookMixAToc.mixToc toc) {
                        List<BookMixAToc.mixToc.Chapters> list = toc.chapters;
                        // An empty or missing chapter list returns without calling
                        // setChapterIndex. For this backend the view then only receives
                        // hideLoading on completion, unlike the biqq, kanxs and booksource paths,
                        // which reset the index to 0.
                        if (list == null || list.isEmpty() || view == null) {
                            return;
                        }
                        Iterator<BookMixAToc.mixToc.Chapters> itr = list.iterator();
                        while (itr.hasNext()) {
                            itr.next().sourceType = "zhuishu";
                        }
                        if (view != null) {
                            view.showChapters(list, aloud);
                        }
                    }

                    // hideLoading is called only on normal completion. The error path below resets
                    // the chapter index to 0 instead.
                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }
                });
    }

    /**
     * Same cache-then-network flow as loadZhuishuToc, but the response is a BookAtoc whose fields
     * are copied into a new mixToc. The cache key uses source and format rather than a book id.
     */
    public void loadSwToc(final String source, final String format, final boolean aloud) {
        String requestKey = CacheKeyUtils.buildKey("book-atoc", source, format);
        Observable<BookAtoc> bookAtocApi = dataManager.getBookAToc(source, format)
                .compose(RxTransformers.cacheTransformer(requestKey));
        Observable<BookAtoc> cacheObservable = Observable.concat(RxTransformers.cachedObservable(requestKey, BookAtoc.class), bookAtocApi);

        ApiManager.getInstance().getBookAToc(cacheObservable, new DynamicKey(requestKey), new EvictDynamicKey(false))
                .map(new Function<BookAtoc, BookMixAToc.mixToc>() {
                    @Override
                    public BookMixAToc.mixToc apply(BookAtoc atoc) throws Exception {
                        // A null BookAtoc maps to null, which RxJava 2 turns into an error, so
                        // onError resets the index to 0.
                        if (atoc != null) {
                            BookMixAToc.mixToc mixToc = new BookMixAToc.mixToc();
                            List<BookMixAToc.mixToc.Chapters> list = new ArrayList<>();
                            mixToc._id = atoc._id;
                            mixToc.book = atoc.book;
                            // The BookAtoc field named updated is carried over as chaptersUpdated.
                            // Only _id, book, updated and per-chapter title and link survive the
                            // conversion.
                            mixToc.chaptersUpdated = atoc.updated;
                            // Null entries are skipped, so the resulting list can be shorter than
                            // atoc.chapters; a source of 10 entries with 2 nulls yields 8
                            // chapters.
                            for (BookAtoc.ChaptersBean chaptersBean : atoc.chapters) {
                                if (chaptersBean != null) {
                                    BookMixAToc.mixToc.Chapters chapters = new BookMixAToc.mixToc.Chapters();
                                    chapters.sourceType = "zhuishu_sw_source";
                                    chapters.title = chaptersBean.title;
                                    chapters.link = chaptersBean.link;
                                    list.add(chapters);
                                }
                            }
                            mixToc.chapters = list;
                            return mixToc;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleToc((BookMixAToc.mixToc) value);
                    }

                    // The sourceType tag is written again here, so it holds whatever the map step
                    // produced and is then overwritten with the same literal.
                    private void handleToc(BookMixAToc.mixToc toc) {
                        List<BookMixAToc.mixToc.Chapters> list = toc.chapters;
                        if (list == null || list.isEmpty() || view == null) {
                            return;
                        }
                        Iterator<BookMixAToc.mixToc.Chapters> itr = list.iterator();
                        while (itr.hasNext()) {
                            itr.next().sourceType = "zhuishu_sw_source";
                        }
                        if (view != null) {
                            view.showChapters(list, aloud);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }
                });
    }

    /**
     * 获取直接内容
     */
    public void loadChapterContent(String link, final int chapter, final String bookId, final String sourceType) {
        Observable<ChapterRead> observable;
        // Links containing the marker are fetched with a plain ApiClient.executeGet and parsed
        // with Gson. Every exception is swallowed, so a failure is emitted through onNext as the
        // ChapterRead that existed before the parse, not as an error.
        if (link.contains("file.storage.example")) {
            observable = Observable.create(new ObservableOnSubscribe<ChapterRead>() {
                @Override
                public void subscribe(ObservableEmitter<ChapterRead> e) throws Exception {
                    String responseBody = "";
                    ChapterRead read = new ChapterRead();
                    try {
                        ResponseBody body = ApiClient.executeGet(link, "").body();
                        responseBody = body.string();
                        Gson gson = new Gson();
                        read = gson.fromJson(responseBody, ChapterRead.class);
                    } catch (Exception responseException) {
                    }
                    e.onNext(read);
                    e.onComplete();
                }
            });
        } else {
            // All other links use the DataManager request, whose failures arrive in onError and
            // reset the index to this chapter.
            observable = dataManager.getChapterRead(link);
        }
        // Runs on the io scheduler before delivery. It decides whether the body is real content or
        // a short placeholder, and only real content is cached and marked saved.
        observable.map(new Function<ChapterRead, ChapterRead>() {
            @Override
            public ChapterRead apply(ChapterRead chapterRead) {
                if (chapterRead != null && chapterRead.chapter != null) {
                    ChapterRead.Chapter readChapter = chapterRead.chapter;
                    if (readChapter.body != null && !TextUtils.isEmpty(readChapter.body)) {
                        String body = readChapter.body;
                        // A body is treated as a placeholder only when it is under 200 characters
                        // and contains all four of the listed characters. A 150-character body
                        // with all four is replaced by the error string and not cached. A
                        // 150-character body missing one of them, or any body of 200 characters or
                        // more, is cached. The replacement keeps the body non-empty while
                        // saved=false stops it from being shown.
                        if (body.length() < 200 && body.contains("追") && body.contains("书") && body.contains("神") && body.contains("器")) {
                            LogUtils.debug("zhuicontent: " + readChapter.body);
                            readChapter.body = AppInfo.getContext().getString(R.string.book_read_chaptor_error);
                            readChapter.saved = false;
                        } else {
                            // The chapter is cached before it is marked saved, so a cached chapter
                            // is always one that handleRead will display.
                            ChapterCacheManager.getInstance().save(bookId, chapter, sourceType, readChapter);
                            readChapter.saved = true;
                        }
                    }
                }
                return chapterRead;
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleRead((ChapterRead) value);
                    }

                    private void handleRead(ChapterRead read) {
                        // Display requires saved to be true, so a placeholder body, or one whose
                        // body was null or empty and never went through the check, leads to
                        // setChapterIndex(chapter) instead.
                        if (read.chapter != null && view != null && read.chapter.saved) {
                            view.showChapter(read.chapter, chapter);
                        } else if (view != null) {
                            view.setChapterIndex(chapter);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(chapter);
                        }
                    }
                });
    }

    /**
     * The biqq catalog uses the fixed source name "biqqgg" in its cache key, so a book's catalog
     * has one cache entry regardless of which source the caller is on.
     */
    public void loadBiqqToc(final String bookId, final boolean aloud) {
        String requestKey = CacheKeyUtils.buildKey("book-toc", bookId, "biqqgg");
        Observable<BiBookAToc> bookATocApi = biBookApi.getBookAToc(bookId)
                .compose(RxTransformers.cacheTransformer(requestKey));
        Observable<BiBookAToc> cacheObservable = Observable.concat(RxTransformers.cachedObservable(requestKey, BiBookAToc.class), bookATocApi);

        ApiManager.getInstance().getBookAtoc(cacheObservable, new DynamicKey(requestKey), new EvictDynamicKey(false))
                .map(new Function<BiBookAToc, BookMixAToc.mixToc>() {
                    @Override
                    public BookMixAToc.mixToc apply(BiBookAToc atoc) {
                        // The response is two levels deep: data.list holds groups, and each
                        // group's list holds chapters. A missing level at the top maps to null and
                        // ends in onError.
                        if (atoc != null && atoc.data != null) {
                            BiBookAToc.BiBookATocTop top = atoc.data;
                            if (top != null && top.list != null) {
                                BookMixAToc.mixToc mixToc = new BookMixAToc.mixToc();
                                List<BookMixAToc.mixToc.Chapters> list = new ArrayList<>();
                                // Groups are flattened in order. Two groups of 3 and 4 chapters
                                // produce a single 7-entry list, with the first group's chapters
                                // first; null groups and null chapters are skipped.
                                for (BiBookAToc.BiBookATocInner item : top.list) {
                                    if (item != null && item.list != null) {
                                        for (BiBookAToc.BiBookChapterItem chapterItem : item.list) {
                                            if (chapterItem != null) {
                                                BookMixAToc.mixToc.Chapters chapters = new BookMixAToc.mixToc.Chapters();
                                                chapters.sourceType = "biqqgg";
                                                chapters.title = chapterItem.name;
                                                chapters.id = chapterItem.id;
                                                // For this source link is set to the chapter id as
                                                // well, so code that reads link receives the id.
                                                chapters.link = chapterItem.id;
                                                chapters.hasContent = chapterItem.hasContent;
                                                list.add(chapters);
                                            }
                                        }
                                    }
                                }
                                mixToc.chapters = list;
                                return mixToc;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleToc((BookMixAToc.mixToc) value);
                    }

                    // Unlike the zhuishu paths, an empty list here resets the view to chapter 0
                    // instead of returning quietly.
                    private void handleToc(BookMixAToc.mixToc toc) {
                        List<BookMixAToc.mixToc.Chapters> list = toc.chapters;
                        if (list != null && !list.isEmpty() && view != null) {
                            view.showChapters(list, aloud);
                        } else if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }
                });
    }

    /**
     * Fetches one biqq chapter and caches it under the fixed source type "biqqgg". There is no
     * placeholder check and no saved flag, so any non-null chapter is shown.
     */
    public void loadBiqqChapter(final String bookId, String form, final int chapter) {
        biBookApi.getBookChapter(bookId, form)
                .map(new Function<BiBookChapter, ChapterRead>() {
                    @Override
                    public ChapterRead apply(BiBookChapter biBookChapter) {
                        ChapterRead chapterRead = null;
                        // A missing response or data maps to null, which RxJava 2 turns into an
                        // error, so the view gets setChapterIndex(chapter) through onError.
                        if (biBookChapter == null || biBookChapter.data == null) {
                            return null;
                        }
                        chapterRead = new ChapterRead();
                        ChapterRead.Chapter readChapter = new ChapterRead.Chapter(biBookChapter.data.name,
                                biBookChapter.data.content);
                        chapterRead.chapter = readChapter;
                        // Only non-empty bodies are cached, but an empty body is still displayed
                        // because handleRead only checks that the chapter is non-null.
                        if (readChapter.body != null && !TextUtils.isEmpty(readChapter.body)) {
                            ChapterCacheManager.getInstance().save(bookId, chapter, "biqqgg", readChapter);
                        }
                        return chapterRead;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleRead((ChapterRead) value);
                    }

                    private void handleRead(ChapterRead read) {
                        if (read.chapter != null && view != null) {
                            view.showChapter(read.chapter, chapter);
                        } else if (view != null) {
                            view.setChapterIndex(chapter);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(chapter);
                        }
                    }
                });
    }

    /**
     * Catalog for one book on one kanxs site. The siteId is part of the cache key, so each site's
     * catalog is cached separately.
     */
    public void loadKanxsToc(final String bookId, final String siteId, final boolean aloud) {
        String requestKey = CacheKeyUtils.buildKey("book-toc", bookId, siteId, "kanxs_siteId_");
        Observable<KanxsBookMixAToc> bookATocApi = fanwenBookApi.getKanxsBookToc(bookId, siteId)
                .compose(RxTransformers.cacheTransformer(requestKey));
        Observable<KanxsBookMixAToc> cacheObservable = Observable.concat(RxTransformers.cachedObservable(requestKey, KanxsBookMixAToc.class), bookATocApi);

        ApiManager.getInstance().getKanxsBookAtoc(cacheObservable, new DynamicKey(requestKey), new EvictDynamicKey(false))
                .map(new Function<KanxsBookMixAToc, BookMixAToc.mixToc>() {
                    @Override
                    public BookMixAToc.mixToc apply(KanxsBookMixAToc atoc) {
                        if (atoc != null && atoc.data != null) {
                            KanxsBookMixAToc.Inner top = atoc.data;
                            if (top != null && top.list != null) {
                                BookMixAToc.mixToc mixToc = new BookMixAToc.mixToc();
                                List<BookMixAToc.mixToc.Chapters> list = new ArrayList<>();
                                for (KanxsBookMixAToc.ListBean item : top.list) {
                                    if (item != null) {
                                        BookMixAToc.mixToc.Chapters chapters = new BookMixAToc.mixToc.Chapters();
                                        // The sourceType is "kanxs_siteId_" followed by the item's
                                        // site id; site 3 gives "kanxs_siteId_3". loadKanxsChapter
                                        // builds the same string from its siteId, so cached
                                        // chapters line up with catalog entries when the ids
                                        // match.
                                        chapters.sourceType = "kanxs_siteId_" + item.siteid;
                                        chapters.title = item.name;
                                        chapters.id = item.cId;
                                        chapters.sourceId = item.siteid;
                                        // String concatenation turns a null url into the text
                                        // "null" instead of a null link.
                                        chapters.link = "" + item.url;
                                        list.add(chapters);
                                    }
                                }
                                mixToc.chapters = list;
                                return mixToc;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleToc((BookMixAToc.mixToc) value);
                    }

                    private void handleToc(BookMixAToc.mixToc toc) {
                        List<BookMixAToc.mixToc.Chapters> list = toc.chapters;
                        if (list != null && !list.isEmpty() && view != null) {
                            view.showChapters(list, aloud);
                        } else if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }
                });
    }

    /**
     * Fetches one kanxs chapter. Unlike the biqq map, this one always returns a non-null
     * ChapterRead, so an empty response reaches onNext and leads to setChapterIndex instead of
     * onError.
     */
    public void loadKanxsChapter(final String bookId, String cId, String chapter, final String siteId, final int chapterIndex) {
        fanwenBookApi.getKanxsBookChapter(bookId, cId, chapter, siteId)
                .map(new Function<KanxsBookChapterBean, ChapterRead>() {
                    @Override
                    public ChapterRead apply(KanxsBookChapterBean kanxsBookChapterBean) {
                        ChapterRead chapterRead = new ChapterRead();
                        if (kanxsBookChapterBean != null) {
                            LogUtils.debug("content info: " + kanxsBookChapterBean.info);
                        }
                        if (kanxsBookChapterBean == null || kanxsBookChapterBean.data == null) {
                            return chapterRead;
                        }
                        ChapterRead.Chapter readChapter = new ChapterRead.Chapter(kanxsBookChapterBean.data.title,
                                kanxsBookChapterBean.data.content);
                        chapterRead.chapter = readChapter;
                        if (readChapter.body != null && !TextUtils.isEmpty(readChapter.body)) {
                            String sourceType = "kanxs_siteId_" + siteId;
                            // Bodies under 100 characters are treated as errors: an 80-character
                            // body is replaced by the error string and marked unsaved, while a
                            // 120-character body is cleaned and cached.
                            if (readChapter.body.length() < 100) {
                                LogUtils.debug("content: " + readChapter.body);
                                readChapter.body = AppInfo.getContext().getString(R.string.book_read_chaptor_error);
                                readChapter.saved = false;
                            } else {
                                // The escaped paragraph-closing text is stripped before caching,
                                // so the cached copy and the displayed copy are the same cleaned
                                // string.
                                readChapter.body = readChapter.body.replaceAll("&lt;/p&gt;", "");
                                ChapterCacheManager.getInstance().save(bookId, chapterIndex, sourceType, readChapter);
                                readChapter.saved = true;
                            }
                        }
                        return chapterRead;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleRead((ChapterRead) value);
                    }

                    private void handleRead(ChapterRead read) {
                        // Only a saved chapter is displayed; short or empty bodies go to
                        // setChapterIndex(chapterIndex).
                        if (read.chapter != null && view != null && read.chapter.saved) {
                            view.showChapter(read.chapter, chapterIndex);
                        } else if (view != null) {
                            view.setChapterIndex(chapterIndex);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(chapterIndex);
                        }
                    }
                });
    }

    /**
     * Catalog scraped from a web page. The network side is Observable.just("") mapped to
     * requestToc, so the blocking HTML fetch and parse run only on subscription, on the io
     * scheduler, and only after the cached read has completed.
     */
    public void loadFanwenToc(final Recommend.RecommendBooks books, String source, final String format) {
        // buildSourceKey combines the book's bookSource, its _id and the source argument, so the
        // same book under two sources is cached twice.
        String requestKey = CacheKeyUtils.buildSourceKey(books.bookSource, books._id, source);
        Observable<BookMixAToc.mixToc> bookATocApi = Observable.just("")
                .map(new Function<String, BookMixAToc.mixToc>() {
                    @Override
                    public BookMixAToc.mixToc apply(String s) {
                        return requestToc(books, format);
                    }
                })
                .compose(RxTransformers.cacheTransformer(requestKey));
        Observable<BookMixAToc.mixToc> cacheObservable = Observable.concat(RxTransformers.cachedObservable(requestKey, BookMixAToc.mixToc.class), bookATocApi);

        ApiManager.getInstance().getFanBookMixAToc(cacheObservable, new DynamicKey(requestKey), new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleToc((BookMixAToc.mixToc) value);
                    }

                    // Chapters from this path are always shown with aloud=false, whatever the
                    // caller's mode.
                    private void handleToc(BookMixAToc.mixToc toc) {
                        if (toc == null) {
                            return;
                        }
                        List<BookMixAToc.mixToc.Chapters> list = toc.chapters;
                        if (list != null && !list.isEmpty() && view != null) {
                            view.showChapters(list, false);
                        } else if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }
                });
    }

    /**
     * Starts the scrape at books.path; parseHtmlToc calls itself with the relay URL when a retry
     * is allowed.
     */
    private BookMixAToc.mixToc requestToc(final Recommend.RecommendBooks books, String format) {
        return parseHtmlToc(books, format, books.path);
    }

    /**
     * Fetches path, looks up the HttpParseBean rules for books.bookSource and builds the chapter
     * list from them. With no rule for that source the request is still made but null is returned.
     * Entries whose link selector finds nothing are skipped.
     */
    private BookMixAToc.mixToc parseHtmlToc(final Recommend.RecommendBooks books, String format, final String path) {
        BookMixAToc.mixToc mixToc = null;
        ResponseBody body = null;
        try {
            Map<String, HttpParseBean.HttpParseDetail> map = HttpParseBean.toMap(HttpParseBean.getHttpParseBean().listData);
            body = ApiClient.executeGet(path, format).body();
            String responsBody = body.string();
            Document doc = Jsoup.parse(responsBody);
            HttpParseBean.HttpParseDetail detail = map.get(books.bookSource);
            if (detail != null) {
                mixToc = new BookMixAToc.mixToc();
                // The selection has two stages: blockSelector narrows the page to the catalog
                // area, and listSelector picks one element per chapter inside it.
                Elements block = doc.select(detail.blockSelector);
                Elements list = block.select(detail.listSelector);
                Pattern linkPattern = Pattern.compile(detail.linkRegexStr);
                Pattern linkPrefixPattern = Pattern.compile(detail.linkPrefixRegexStr);
                List<BookMixAToc.mixToc.Chapters> vList = new ArrayList<>();
                for (Element e : list) {
                    BookMixAToc.mixToc.Chapters vb = new BookMixAToc.mixToc.Chapters();
                    vb.sourceType = books.bookSource;
                    Element aR = e.select(detail.linkSelector).first();
                    if (aR != null) {
                        String sLink = aR.attr("href");
                        Matcher linkMatcher = linkPattern.matcher(sLink);
                        if (linkMatcher.find()) {
                            // The id is taken from the configured capture group of linkRegexStr.
                            // When the pattern does not match, id keeps its default value while
                            // title and link are still filled.
                            vb.id = linkMatcher.group(detail.linkRegexGroup);
                        }
                        vb.title = aR.text();

                        String prefix = "";
                        // The prefix comes from books.path, not from the current path. This keeps
                        // the original site's prefix even when the page was fetched through the
                        // relay. An absolute link takes no prefix.
                        Matcher prefixMatcher = linkPrefixPattern.matcher(books.path);
                        if (!sLink.startsWith("http://") && !sLink.startsWith("https://") && prefixMatcher.find()) {
                            prefix = prefixMatcher.group(detail.linkPrefixRegexGroup);
                        }

                        // A relative href gets a leading slash when a prefix is in use. A prefix P
                        // with href "12.html" gives P + "/12.html", and an href "/12.html" also
                        // gives P + "/12.html". Without a prefix the href is stored as found.
                        if (!TextUtils.isEmpty(prefix) && !sLink.startsWith("http://") && !sLink.startsWith("/")) {
                            sLink = "/" + sLink;
                        }
                        vb.link = prefix + sLink;
                        vList.add(vb);
                    }
                }
                mixToc.chapters = vList;
            }
        } catch (IOException exception) {
            // retry through the backup server when the failure matches the configured exceptions
            if (!path.contains("getfanwenchaplist")) {
                // The relay URL built below contains the endpoint name checked above. If the
                // retried request fails too, that check is false and the code falls through to
                // logging and null, so there is at most one retry.
                ReaderApplication app = ReaderApplication.getInstance();
                AdInterstitialTime ait = app.getAdInterstitialTime();
                // Retries only when the stored AdInterstitialTime has a chapterCustomBean with
                // allData true. That object exists only after loadAdInterstitialTime has
                // delivered.
                if (app != null && ait != null
                        && ait.chapterCustomBean != null && ait.chapterCustomBean.allData) {
                    boolean fetchExcp = false;
                    // With no keyword list, every IOException qualifies for a retry. Otherwise the
                    // exception's toString must contain a keyword: "Timeout" matches a
                    // java.net.SocketTimeoutException, because its toString begins with the class
                    // name.
                    if (ait.chapterCustomBean.allExceptionList != null
                            && !ait.chapterCustomBean.allExceptionList.isEmpty()) {
                        Iterator<String> iterator = ait.chapterCustomBean.allExceptionList.iterator();
                        while (iterator.hasNext()) {
                            String keyword = iterator.next();
                            if (exception.toString().contains(keyword)) {
                                fetchExcp = true;
                                break;
                            }
                        }
                    } else {
                        fetchExcp = true;
                    }
                    // books.path is appended as the dataurl parameter exactly as it is, not the
                    // path that just failed. A retry therefore always asks the relay for the
                    // original page.
                    String server = "http://" + ApiClient.HOST + "/common/api/getfanwenchaplist?dataurl=" + books.path;
                    // A newServer value longer than 5 characters replaces ApiClient.HOST in the
                    // relay URL; a 4-character value is ignored and the default host is used.
                    if (ait.chapterCustomBean.newServer != null
                            && ait.chapterCustomBean.newServer.length() > 5) {
                        if (server.indexOf(ApiClient.HOST) != -1) {
                            server = server.replace(ApiClient.HOST, ait.chapterCustomBean.newServer);
                        } else {
                            server = server.replace(ait.chapterCustomBean.oldServer, ait.chapterCustomBean.newServer);
                        }
                    }
                    // When no keyword matched, the relay URL is built but not used, and the method
                    // logs and returns null.
                    if (fetchExcp) {
                        mixToc = parseHtmlToc(books, format, server);
                        return mixToc;
                    }
                }
            }
            LogUtils.errorWithThrowable("getfanwenchaplist", exception);
            // The null reaches the map inside loadFanwenToc, which RxJava 2 turns into an error,
            // so the view is reset to chapter 0.
            return null;
        } finally {
            // The finally block runs on every exit, including after a recursive retry returns.
            // body is still null when executeGet itself threw, which the null check allows for.
            if (body != null) {
                body.close();
            }
        }
        return mixToc;
    }

    /**
     * Scrapes one chapter page, caches the text under the chapter's own bookId and sourceType, and
     * shows it. The cached object and the displayed object are two separate ChapterRead.Chapter
     * instances built from the same name and body.
     */
    public void loadFanwenChapter(final BookMixAToc.mixToc.Chapters chapter, final int chapterNum) {
        Observable.just("")
                .map(new Function<String, FanwenChapter.Chapter>() {
                    @Override
                    public FanwenChapter.Chapter apply(String s) {
                        // fetchChapter can return null when the content selector finds nothing.
                        // That null leaves the map, becomes an RxJava error, and ends in
                        // setChapterIndex(chapterNum).
                        FanwenChapter.Chapter fanwenChapter = fetchChapter(chapter);
                        if (fanwenChapter != null) {
                            ChapterRead.Chapter chapterContent = new ChapterRead.Chapter(fanwenChapter.name,
                                    fanwenChapter.body);
                            if (chapterContent.body != null && !TextUtils.isEmpty(chapterContent.body)) {
                                ChapterCacheManager.getInstance().save(chapter.bookId, chapterNum, chapter.sourceType, chapterContent);
                            }
                        }
                        return fanwenChapter;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleChapter((FanwenChapter.Chapter) value);
                    }

                    private void handleChapter(FanwenChapter.Chapter chapterContent) {
                        if (view == null) {
                            return;
                        }
                        // A chapter with a null body, the result of a missing rule, an IOException
                        // or no fanwenBookApi, resets the index instead of showing text.
                        if (chapterContent == null || chapterContent.body == null) {
                            view.setChapterIndex(chapterNum);
                        } else {
                            ChapterRead.Chapter readChapter = new ChapterRead.Chapter(chapterContent.name,
                                    chapterContent.body);
                            view.showChapter(readChapter, chapterNum);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(chapterNum);
                        }
                    }
                });
    }

    /**
     * The scrape always starts from the catalog link; fetchChapterBody replaces it with the relay
     * URL only on a retry.
     */
    private FanwenChapter.Chapter fetchChapter(final BookMixAToc.mixToc.Chapters chapter) {
        String url = chapter.link;
        return fetchChapterBody(chapter, url);
    }

    /**
     * Returns an empty chapter (null body) when there is no rule or the request fails, and null
     * when a rule exists but its contentSelector matches nothing. Callers treat both cases as "not
     * shown".
     */
    private FanwenChapter.Chapter fetchChapterBody(final BookMixAToc.mixToc.Chapters chapter, final String url) {
        FanwenChapter.Chapter fanwenChapter = new FanwenChapter.Chapter();
        ResponseBody body = null;
        try {
            // Without fanwenBookApi, no request is made and an empty chapter comes back, which the
            // view handles as a missing chapter.
            if (fanwenBookApi == null) {
                return fanwenChapter;
            }
            body = ApiClient.executeGet(url, null).body();
            Map<String, HttpParseBean.HttpParseDetail> map = HttpParseBean.toMap(HttpParseBean.getHttpParseBean().listData);
            HttpParseBean.HttpParseDetail detail = null;
            // The rule is looked up by the chapter's sourceType first. Only chapters without a
            // sourceType fall back to matching fixed host strings in the link.
            if (!TextUtils.isEmpty(chapter.sourceType)) {
                detail = map.get(chapter.sourceType);
            } else if (chapter.link.indexOf("79xs.com") != -1) {
                detail = map.get("79xs.com");
            } else if (chapter.link.indexOf("bixiange.org") != -1
                    || chapter.link.indexOf("43.242.131.218") != -1) {
                detail = map.get("bixiange.org");
            }

            Document doc = Jsoup.parse(body.string());
            if (detail != null) {
                Element content = doc.select(detail.contentSelector).first();
                if (content == null) {
                    return null;
                }
                String ss = content.html();
                // Full-width spaces and "&nbsp;" become plain spaces. Every run of line breaks,
                // whether CRLF or LF, collapses into a single "\n".
                ss = ss.replaceAll("　", " ").replaceAll("&nbsp;", " ")
                        .replaceAll("\r\n", "#RETAG#").replaceAll("#RETAG#", "\n")
                        .replaceAll("\n", "#RETAG#").replaceAll("(#RETAG#)+", "#RETAG#")
                        .replaceAll("#RETAG#", "\n");
                // Trace of the chain above: "x\r\n\r\ny" becomes "x#RETAG##RETAG#y", then
                // "x\n\ny", then "x#RETAG##RETAG#y" again, and finally "x\ny" once the run
                // collapses.
                fanwenChapter.body = ss;
                // Every match of contentReplaceRegexStr is removed after the line breaks are
                // collapsed, so patterns have to match the normalized text, not the raw HTML.
                if (!TextUtils.isEmpty(detail.contentReplaceRegexStr)) {
                    fanwenChapter.body = Pattern.compile(detail.contentReplaceRegexStr)
                            .matcher(fanwenChapter.body).replaceAll("");
                }
            }
        } catch (IOException exception) {
            // retry through the backup server when the failure matches the configured exceptions
            String server = url;
            // As in parseHtmlToc, the relay URL contains the checked endpoint name, so a failed
            // retry skips this block and returns the empty chapter.
            if (!server.contains("getfanwenchapcontent")) {
                ReaderApplication app = ReaderApplication.getInstance();
                AdInterstitialTime ait = app.getAdInterstitialTime();
                if (app != null && ait != null && ait.chapterCustomBean != null
                        && ait.chapterCustomBean.allData) {
                    boolean fetchExcp = false;
                    if (ait.chapterCustomBean.allExceptionList != null
                            && !ait.chapterCustomBean.allExceptionList.isEmpty()) {
                        for (String ss : ait.chapterCustomBean.allExceptionList) {
                            if (exception.toString().contains(ss)) {
                                fetchExcp = true;
                                break;
                            }
                        }
                    } else {
                        fetchExcp = true;
                    }
                    // The relay is given chapter.link, the original page, not the URL that failed.
                    server = "http://" + ApiClient.HOST + "/common/api/getfanwenchapcontent?dataurl=" + chapter.link;
                    if (ait.chapterCustomBean.newServer != null
                            && ait.chapterCustomBean.newServer.length() > 5) {
                        if (server.indexOf(ApiClient.HOST) != -1) {
                            server = server.replace(ApiClient.HOST, ait.chapterCustomBean.newServer);
                        } else {
                            server = server.replace(ait.chapterCustomBean.oldServer, ait.chapterCustomBean.newServer);
                        }
                    }
                    if (fetchExcp) {
                        return fetchChapterBody(chapter, server);
                    }
                }
            }
            exception.printStackTrace();
            // The empty chapter has a null body, so the view is reset to chapterNum instead of
            // showing anything.
            return fanwenChapter;
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return fanwenChapter;
    }

    /**
     * Fetches the app-wide AdInterstitialTime settings through RxCache under the fixed key
     * "getAdInterstitialTime". The result is observed on the io scheduler because onNext only
     * writes preferences and application state.
     */
    public void loadAdInterstitialTime() {
        ApiManager.getInstance().getAdInterstitialTime(fanwenBookApi.getAdInterstitialTime(),
                new DynamicKey("getAdInterstitialTime"),
                new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        AdInterstitialTime adTime = (AdInterstitialTime) value;
                        if (adTime == null) {
                            return;
                        }
                        // Negative values are not stored, so a response with timeInit -1 keeps
                        // whatever "ad_time_init" was saved before; 0 and above are written.
                        if (adTime.timeInit >= 0) {
                            Preferences.getInstance().putInt("ad_time_init", adTime.timeInit);
                        }
                        if (adTime.rewardThreshold >= 0) {
                            Preferences.getInstance().putInt("reward_threshold", adTime.rewardThreshold);
                        }
                        // The scraping retry code in parseHtmlToc and fetchChapterBody reads this
                        // object, so retries through the relay can happen only after this call has
                        // delivered.
                        ReaderApplication.getInstance().setAdInterstitialTime(adTime);
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    // Errors are only logged; the view's chapter index is left unchanged.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                    }
                });
    }

    /**
     * Catalog scraped with XPath rules from SourceManager.sourceConfigs, looked up by
     * books.latelyFollower. The result is cached under the same kind of key as loadFanwenToc, so
     * the two share an entry when their bookSource, _id and source match.
     */
    public void loadBooksourceToc(final Recommend.RecommendBooks books, String source, final boolean aloud) {
        String requestKey = CacheKeyUtils.buildSourceKey(books.bookSource, books._id, source);
        Observable<BookMixAToc.mixToc> bookATocApi = Observable.just("")
                .map(new Function<String, BookMixAToc.mixToc>() {
                    @Override
                    public BookMixAToc.mixToc apply(String s) {
                        BookMixAToc.mixToc mixToc = null;
                        List<BookMixAToc.mixToc.Chapters> vList = new ArrayList<BookMixAToc.mixToc.Chapters>();
                        try {
                            ResponseBody body = ApiClient.executeGet(books.path, null).body();
                            String xbody = body.string();
                            List<JXNode> allSet = null;
                            JXDocument lnDoc = JXDocument.create(Jsoup.parse(xbody));
                            // A missing config for latelyFollower makes the next line throw inside
                            // the try, which takes the catch path and yields null for the whole
                            // catalog.
                            SourceConfig sourceConfig = SourceManager.sourceConfigs.get(books.latelyFollower);
                            allSet = lnDoc.selN(sourceConfig.catalog.xpath);
                            // The field bookIdXpath is compiled as a regular expression, not
                            // evaluated as XPath; its first capture group becomes each chapter's
                            // id.
                            Pattern linkPattern = Pattern.compile(sourceConfig.catalog.bookIdXpath);
                            mixToc = new BookMixAToc.mixToc();
                            for (JXNode pNode : allSet) {
                                BookMixAToc.mixToc.Chapters vb = new BookMixAToc.mixToc.Chapters();
                                vb.sourceType = books.bookSource;
                                // The config id is stored on each chapter as sourceId, and
                                // loadSourceChapter later uses it to pick the content rules for
                                // that chapter.
                                vb.sourceId = sourceConfig.id;
                                // With titleXpath set, the first match becomes the title and no
                                // match gives "Unknown title". With no titleXpath, the title is
                                // left unset.
                                if (sourceConfig.catalog.titleXpath != null) {
                                    List<JXNode> titles = pNode.sel(sourceConfig.catalog.titleXpath);
                                    if (titles != null && !titles.isEmpty()) {
                                        JXNode node = titles.get(0);
                                        vb.title = node.asString();
                                    } else {
                                        vb.title = "Unknown title";
                                    }
                                }
                                // site root url
                                String path1 = books.path;
                                // Config id 1 resolves relative links against its configured host;
                                // every other config resolves them against the catalog page's own
                                // path.
                                if (sourceConfig.id == 1) {
                                    path1 = sourceConfig.host;
                                }
                                if (sourceConfig.catalog.linkXpath != null) {
                                    List<JXNode> tlinks = pNode.sel(sourceConfig.catalog.linkXpath);
                                    if (tlinks != null && !tlinks.isEmpty()) {
                                        JXNode tNode = tlinks.get(0);
                                        vb.link = tNode.asString();
                                    } else {
                                        // Entries whose link XPath matches nothing are dropped
                                        // entirely, so the list can be shorter than the number of
                                        // catalog nodes.
                                        continue;
                                    }
                                }
                                vb.link = resolveUrl(vb.link, path1);
                                Matcher linkMatcher = linkPattern.matcher(vb.link);
                                if (linkMatcher.find()) {
                                    // Only the first capture group is read; a link the pattern
                                    // does not match keeps the default id but is still added.
                                    vb.id = linkMatcher.group(1);
                                }
                                vList.add(vb);
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable("onError: ", e);
                            // A failed request or parse drops the whole catalog rather than caching
                            // a part of it: null from map() reaches onError.
                            return null;
                        }
                        // When no chapters were found, the returned toc has no chapter list.
                        if (!vList.isEmpty()) {
                            mixToc.chapters = vList;
                        }
                        return mixToc;
                    }
                })
                .compose(RxTransformers.cacheTransformer(requestKey));
        Observable<BookMixAToc.mixToc> cacheObservable = Observable.concat(RxTransformers.cachedObservable(requestKey, BookMixAToc.mixToc.class), bookATocApi);

        ApiManager.getInstance().getFanwenBooksourceMixAToc(cacheObservable, new DynamicKey(requestKey), new EvictDynamicKey(false))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleToc((BookMixAToc.mixToc) value);
                    }

                    // A toc with no chapter list, which is what an empty scrape returns, resets
                    // the view to chapter 0.
                    private void handleToc(BookMixAToc.mixToc toc) {
                        List<BookMixAToc.mixToc.Chapters> list = toc.chapters;
                        if (list != null && !list.isEmpty() && view != null) {
                            view.showChapters(list, aloud);
                        } else if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(0);
                        }
                    }
                });

    }

    /**
     * Fetches one chapter from the link stored by loadBooksourceToc and extracts it with the
     * content XPath of the config for the chapter's sourceId. Any exception, including an XPath
     * that matches nothing, leaves the body null.
     */
    public void loadSourceChapter(final BookMixAToc.mixToc.Chapters chapter, final int chapterNum) {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, FanwenChapter.Chapter>() {
                    @Override
                    public FanwenChapter.Chapter apply(String s) {
                        FanwenChapter.Chapter fanwenChapter = new FanwenChapter.Chapter();
                        try {
                            ResponseBody body = ApiClient.executeGet(chapter.link, null).body();
                            Document doc = Jsoup.parse(body.string());
                            List<JXNode> allSet = new ArrayList<JXNode>();
                            JXDocument lnDoc = JXDocument.create(doc);
                            SourceConfig sourceConfig = SourceManager.sourceConfigs.get(chapter.sourceId);
                            allSet = lnDoc.selN(sourceConfig.content.xpath);
                            // Only the first matched node is used. An empty match list throws
                            // here, and the catch returns the empty chapter.
                            String ss = allSet.get(0).asString();
                            if (ss != null) {
                                // The filter regex runs before the line-break normalization, the
                                // reverse of fetchChapterBody. Its patterns therefore see the raw
                                // text with <br> tags and CRLFs still present.
                                if (!TextUtils.isEmpty(sourceConfig.content.filterContentRegex)) {
                                    ss = Pattern.compile(sourceConfig.content.filterContentRegex).matcher(ss).replaceAll("");
                                }
                                // Besides CRLF and LF, the <br> and <br/> tags are turned into
                                // breaks, so "a<br><br/>b" ends as "a\nb".
                                ss = ss.replaceAll("　", " ").replaceAll("&nbsp;", " ").replaceAll("<br>", "#RETAG#")
                                        .replaceAll("<br/>", "#RETAG#").replaceAll("\r\n", "#RETAG#")
                                        .replaceAll("\n", "#RETAG#").replaceAll("(#RETAG#)+", "#RETAG#")
                                        .replaceAll("#RETAG#", "\n");
                                // Text of 90 characters or fewer is discarded: the body stays
                                // null, nothing is cached, and the view is reset to this chapter.
                                // A 91-character text is cached and shown.
                                if (ss.length() > 90) {
                                    fanwenChapter.body = ss;
                                    ChapterRead.Chapter readChapter = new ChapterRead.Chapter(fanwenChapter.name,
                                            fanwenChapter.body);
                                    // cache chapter
                                    ChapterCacheManager.getInstance().save(chapter.bookId, chapterNum, chapter.sourceType, readChapter);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable("onError: ", e);
                        }
                        return fanwenChapter;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleChapter((FanwenChapter.Chapter) value);
                    }

                    private void handleChapter(FanwenChapter.Chapter chapterContent) {
                        if (view == null) {
                            return;
                        }
                        // An empty body is treated like a missing one, so only text that passed
                        // the length check is shown.
                        if (chapterContent == null || chapterContent.body == null || chapterContent.body.length() <= 0) {
                            view.setChapterIndex(chapterNum);
                        } else {
                            ChapterRead.Chapter readChapter = new ChapterRead.Chapter(chapterContent.name,
                                    chapterContent.body);
                            view.showChapter(readChapter, chapterNum);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(chapterNum);
                        }
                    }
                });
    }

    /**
     * Fetches a chapter with an ad-hoc BiBookSource.Rule instead of a stored config: rule.Url is
     * the page, RegRule the XPath, and Replacement with ReplaceValue an optional rewrite. The
     * result is cached under the sourceType and bookId given by the caller.
     */
    public void loadRuleChapter(final BiBookSource.Rule rule, final String sourceType, final String bookId, final int chapterNum) {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, FanwenChapter.Chapter>() {
                    @Override
                    public FanwenChapter.Chapter apply(String s) {
                        FanwenChapter.Chapter fanwenChapter = new FanwenChapter.Chapter();
                        try {
                            ResponseBody body = ApiClient.executeGet(rule.Url, null).body();
                            Document doc = Jsoup.parse(body.string());
                            List<JXNode> allSet = new ArrayList<JXNode>();
                            JXDocument lnDoc = JXDocument.create(doc);
                            String xRule = rule.RegRule;
                            // "/html()" is appended when missing so the selection yields the
                            // element's inner HTML with its tags. A RegRule of "//div[@id='c']" is
                            // evaluated as "//div[@id='c']/html()".
                            if (!rule.RegRule.endsWith("/html()")) {
                                xRule += "/html()";
                            }
                            allSet = lnDoc.selN(xRule);
                            String ss = allSet.get(0).toString();
                            if (ss != null) {
                                ss = ss.replaceAll("　", " ").replaceAll("&nbsp;", " ").replaceAll("<br>", "#RETAG#")
                                        .replaceAll("<br/>", "#RETAG#").replaceAll("\r\n", "#RETAG#")
                                        .replaceAll("\n", "#RETAG#").replaceAll("(#RETAG#)+", "#RETAG#")
                                        .replaceAll("#RETAG#", "\n");
                                // Unlike the other scrapers, matches are replaced with
                                // ReplaceValue instead of removed, and this happens after
                                // normalization.
                                if (!TextUtils.isEmpty(rule.Replacement)) {
                                    ss = Pattern.compile(rule.Replacement).matcher(ss).replaceAll(rule.ReplaceValue);
                                }
                                // There is no length check here, so even a short or empty result
                                // is cached and then shown.
                                fanwenChapter.body = ss;
                                ChapterRead.Chapter readChapter = new ChapterRead.Chapter(fanwenChapter.name,
                                        fanwenChapter.body);
                                // cache chapter
                                ChapterCacheManager.getInstance().save(bookId, chapterNum, sourceType, readChapter);
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable("onError: ", e);
                        }
                        return fanwenChapter;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleChapter((FanwenChapter.Chapter) value);
                    }

                    private void handleChapter(FanwenChapter.Chapter chapterContent) {
                        if (view == null) {
                            return;
                        }
                        // The body is null only when an exception happened before it was set. An
                        // empty string still goes to showChapter.
                        if (chapterContent == null || chapterContent.body == null) {
                            view.setChapterIndex(chapterNum);
                        } else {
                            ChapterRead.Chapter readChapter = new ChapterRead.Chapter(chapterContent.name,
                                    chapterContent.body);
                            view.showChapter(readChapter, chapterNum);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorWithThrowable("onError: ", e);
                        if (view != null) {
                            view.setChapterIndex(chapterNum);
                        }
                    }
                });
    }

    /**
     * Turns a catalog href into an absolute URL based on the page it came from. Empty or null
     * hrefs come back unchanged, and absolute http/https hrefs are returned as they are.
     */
    private static String resolveUrl(String href, String path) throws URISyntaxException {
        if (TextUtils.isEmpty(href)) {
            return href;
        }
        // A root-relative href keeps only the scheme and authority of path. A page under https on
        // some host with href "/b/2.html" resolves to that scheme and host followed by
        // "/b/2.html", whatever directory the page was in.
        if (href.startsWith("/")) {
            // This throws URISyntaxException for a malformed path. Inside loadBooksourceToc that
            // exception is caught by the outer catch, which ends the whole catalog load.
            URI pathUri = new URI(path);
            href = new URI(pathUri.getScheme(), pathUri.getAuthority(), href, null).toString();
        } else if (href.startsWith("http://") || href.startsWith("https://")) {
            ;
        } else {
            // For a page path ending in "html" or "htm", everything after its last slash is cut
            // off. A path ending "/book/index.html" with href "2.html" gives ".../book/2.html",
            // and a directory path without a trailing slash gets one added first.
            if (path.endsWith("html") || path.endsWith("htm")) {
                path = path.substring(0, path.lastIndexOf("/") + 1);
            } else if (!path.endsWith("/")) {
                path = path + "/";
            }
            href = path + href;
        }
        return href;
    }
}
