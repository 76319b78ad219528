/*
 * Wraps a single Retrofit client for NovelService behind a lazily created singleton. The
 * constructor fixes the base URL, adds the RxJava2 call adapter and the Gson converter, and keeps
 * the normalised base URL string. Most methods forward their arguments straight to the matching
 * NovelService call. Two methods choose between endpoints by checking that base URL's prefix.
 * Every result is a cold Observable, so no request is sent until it is subscribed.
 */
package com.valvito.reader.network;

import com.valvito.reader.bean.BookAtoc;
import com.valvito.reader.bean.BookDetail;
import com.valvito.reader.bean.BookListDetail;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.bean.BooksByCats;
import com.valvito.reader.bean.CategoryList;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.bean.HotWord;
import com.valvito.reader.bean.Rankings;
import com.valvito.reader.bean.SearchDetail;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataManager {

    private NovelService service;
    private String baseUrl;
    public static DataManager instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DataManager(OkHttpClient client) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://novel.riji8.com")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Retrofit normalises the base URL, adding a trailing slash. That still begins with the
        // constant, so the prefix checks below pass.
        baseUrl = retrofit.baseUrl().toString();
        service = retrofit.create(NovelService.class);
    }

    /**
     * The client passed on the first call is the one used; client arguments on later calls are
     * ignored once the instance exists.
     */
    public static DataManager getInstance(OkHttpClient client) {
        if (instance == null) {
            instance = new DataManager(client);
        }
        return instance;
    }

    public Observable<HotWord> getHotWords() {
        return service.getHotWords();
    }

    public Observable<SearchDetail> searchDetail(String word) {
        // With the base URL set in the constructor, this check passes and the exact search
        // endpoint is used, not the fuzzy one.
        if (baseUrl != null && baseUrl.startsWith("http://novel.riji8.com")) {
            return service.searchBooks(word);
        } else {
            return service.fuzzySearch(word);
        }
    }

    public Observable<BookDetail> getBookDetail(String bookId) {
        return service.getBookDetail(bookId);
    }

    public Observable<BookMixAToc> getMixAToc(String bookId, String viewChapters) {
        return service.getMixAToc(bookId, viewChapters);
    }

    public Observable<BookAtoc> getBookAToc(String bookId, String viewChapters) {
        return service.getBookAToc(bookId, viewChapters);
    }

    /**
     * Synchronized guards only the creation of the Observable; the network call itself runs later,
     * when the caller subscribes.
     */
    public synchronized Observable<ChapterRead> getChapterRead(String url) {
        return service.getChapterRead(url);
    }

    public synchronized Observable<List<BookSource>> getBookSources(String view, String book) {
        return service.getBookSources(view, book);
    }

    public Observable<Rankings> getRankings(String rankingId) {
        return service.getRanking(rankingId);
    }

    public Observable<BookListDetail> getBookListDetail(String bookListId) {
        return service.getBookListDetail(bookListId);
    }

    public synchronized Observable<CategoryList> getCategoryList() {
        // Same prefix rule as searchDetail: a matching base URL uses the top-level category
        // endpoint, otherwise the statistics endpoint.
        if (baseUrl != null && baseUrl.startsWith("http://novel.riji8.com")) {
            return service.getTopCategories();
        } else {
            return service.getCategoryStats();
        }
    }

    /**
     * start and limit are sent as query parameters, giving offset-based paging; for example start
     * 20 with limit 20 asks for the third page of twenty.
     */
    public Observable<BooksByCats> getBooksByCats(String gender, String type, String major, String minor, int start, int limit) {
        return service.getBooksByCats(gender, type, major, minor, start, limit);
    }
}
