/*
 * Describes, for Retrofit, the GET endpoints of the book source behind SchedulerProvider. Each
 * method is one request; it returns a cold Observable whose response body is parsed into the bean
 * named in its type. Relative paths are resolved against the Retrofit base URL, and the two
 * methods that declare absolute URLs ignore that base. Path values fill the braced segments, and
 * Query values are appended to the query string.
 */
package com.valvito.reader.network;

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

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 獲取頁面數據
 */

public interface BookService {
    @GET("/BookCategory.html")
    Observable<BiCategory> getCategories();
    @GET("/v4/gudianbiquge/{gender}.html")
    Observable<BiHomepage> getHomepage(@Path("gender") String gender);
    /**
     * The int page becomes a path segment, so page 3 requests a path ending in /3.html.
     */
    @GET("/Categories/{category}/{type}/{page}.html")
    Observable<BiBookList> getBookList(@Path("category") String category, @Path("type") String type, @Path("page") int page);
    @GET("/top/{gender}/index.html")
    Observable<BiRankList> getRankList(@Path("gender") String gender);
    /**
     * All four arguments are path segments, filled in declaration order of their braces.
     */
    @GET("/top/{gender}/top/{rank_category}/{rank_type}/{page}.html")
    Observable<BiBookList> getRankBookList(@Path("gender") String gender, @Path("rank_category") String rankCategory, @Path("rank_type") String rankType, @Path("page") int page);
    @GET("/info/{book_id}.html")
    Observable<BiBookDetail> getBookDetail(@Path("book_id") String bookId);
    @GET("/book/{book_id}/")
    Observable<BiBookAToc> getBookAToc(@Path("book_id") String bookId);
    @GET("/book/{book_id}/{chapter_id}.html")
    Observable<BiBookChapter> getBookChapter(@Path("book_id") String bookId, @Path("chapter_id") String chapterId);
    /**
     * This absolute URL already carries fixed query parameters, and Retrofit appends key and page
     * after them.
     */
    @GET("https://sou.jiaston.com/search.aspx?&siteid=app2")
    Observable<BiSearchResult> searchBooks(@Query("key") String keyword, @Query("page") int page);
    /**
     * Book name, author and chapter are URL-encoded by Retrofit as single path segments, so
     * non-ASCII titles are sent percent-encoded.
     */
    @GET("https://api.zsdfm.com/UrlSource/{bookname}/{author}/{chapter}/index.html")
    Observable<BiBookSource> getBookSources(@Path("bookname") String bookName, @Path("author") String author, @Path("chapter") String chapter);
}
