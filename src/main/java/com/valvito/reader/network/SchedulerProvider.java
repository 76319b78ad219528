/*
 * Wraps a single Retrofit client for BookService behind a lazily created singleton, despite the
 * class name. The constructor builds a lenient Gson instance, sets a fixed base URL, and adds the
 * RxJava2 call adapter. Each public method forwards to the matching BookService call and returns
 * its cold Observable. The only change to arguments is in searchBooks, where page numbers below 1
 * are raised to 1.
 */
package com.valvito.reader.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvito.reader.bean.BiBookAToc;
import com.valvito.reader.bean.BiBookChapter;
import com.valvito.reader.bean.BiBookDetail;
import com.valvito.reader.bean.BiBookList;
import com.valvito.reader.bean.BiBookSource;
import com.valvito.reader.bean.BiCategory;
import com.valvito.reader.bean.BiHomepage;
import com.valvito.reader.bean.BiRankList;
import com.valvito.reader.bean.BiSearchResult;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Networker Manager provides BookApi
 */
public class SchedulerProvider {

    private BookService service;
    private OkHttpClient httpClient;
    public static SchedulerProvider instance;

    private SchedulerProvider(OkHttpClient client) {
        this.httpClient = client;
        // setLenient lets the parser accept loosely formed JSON in responses; serializeNulls and
        // disableHtmlEscaping apply only when Gson writes JSON.
        Gson gson = new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://quapp.1122dh.com")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        service = retrofit.create(BookService.class);
    }

    /**
     * The first caller's client wins; later client arguments are ignored once the instance exists,
     * and creation is not synchronized.
     */
    public static SchedulerProvider getInstance(OkHttpClient client) {
        if (instance == null) {
            instance = new SchedulerProvider(client);
        }
        return instance;
    }

    public Observable<BiHomepage> getHomepage(String gender) {
        return service.getHomepage(gender);
    }

    public Observable<BiCategory> getCategories() {
        return service.getCategories();
    }

    /**
     * The first argument fills the category path segment of the request.
     */
    public Observable<BiBookList> getBookList(String gender,String type, int page) {
        return service.getBookList(gender, type,page);
    }

    public Observable<BiRankList> getRankList(String gender) {
        return service.getRankList(gender);
    }
    public Observable<BiBookList> getRankBookList(String gender,String rankCategory, String rankType, int page) {
        return service.getRankBookList(gender, rankCategory, rankType, page);
    }

    public Observable<BiBookDetail> getBookDetail(String bookId) {
        return service.getBookDetail(bookId);
    }

    public Observable<BiBookAToc> getBookAToc(String bookId) {
        return service.getBookAToc(bookId);
    }

    public Observable<BiBookChapter> getBookChapter(String bookId, String chapterId) {
        return service.getBookChapter(bookId,chapterId);
    }

    public Observable<BiSearchResult> searchBooks(String keyword, int page) {
        // Values below 1 are raised to 1, so page 0 or -3 becomes 1; any page of 1 or more is
        // passed on unchanged.
        if (page < 1) {
            page = 1;
        }
        return service.searchBooks(keyword, page);
    }
    /**
     * Forwards to the absolute-URL endpoint, so this request does not use the base URL set in the
     * constructor.
     */
    public Observable<BiBookSource> getBookSources(String bookName, String author, String chapter) {
        return service.getBookSources(bookName, author, chapter);
    }
}
