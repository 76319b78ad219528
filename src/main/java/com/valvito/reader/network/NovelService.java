/*
 * Declares the Retrofit endpoints used by DataManager, each a GET mapped to a cold Observable of a
 * Gson-parsed bean. Relative paths resolve against the base URL that DataManager sets. The chapter
 * endpoint uses an absolute URL on a different host. Some pairs return the same type (the two
 * searches and the two category lists), so DataManager can pick either one without changing what
 * its callers receive.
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

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NovelService {

    @GET("/book/hot-word")
    Observable<HotWord> getHotWords();

    @GET("/book/search")
    Observable<SearchDetail> searchBooks(@Query("query") String query);

    /**
     * Same query parameter and result type as searchBooks, so the two can be swapped freely.
     */
    @GET("/book/fuzzy-search")
    Observable<SearchDetail> fuzzySearch(@Query("query") String query);

    @GET("/book/{bookId}")
    Observable<BookDetail> getBookDetail(@Path("bookId") String bookId);

    /**
     * view is sent as a query parameter next to the book id in the path.
     */
    @GET("/mix-atoc/{bookId}")
    Observable<BookMixAToc> getMixAToc(@Path("bookId") String bookId, @Query("view") String viewChapters);


    @GET("/atoc/{bookId}")
    Observable<BookAtoc> getBookAToc(@Path("bookId") String bookId, @Query("view") String viewChapters);

    /**
     * The response body is a JSON array, parsed straight into a list of sources.
     */
    @GET("/atoc")
    Observable<List<BookSource>> getBookSources(@Query("view") String view, @Query("book") String book);

    /**
     * The url argument fills one path segment, and Retrofit percent-encodes characters such as
     * slashes inside it.
     */
    @GET("http://chapter2.zhuishushenqi.com/chapter/{url}")
    Observable<ChapterRead> getChapterRead(@Path("url") String url);

    @GET("/cats/lv2/statistics")
    Observable<CategoryList> getCategoryStats();

    @GET("/cate/lv1")
    Observable<CategoryList> getTopCategories();

    @GET("/ranking/{rankingId}")
    Observable<Rankings> getRanking(@Path("rankingId") String rankingId);

    /**
     * A null String query argument is left out of the request by Retrofit, while start and limit,
     * being ints, are always sent.
     */
    @GET("/book/by-categories")
    Observable<BooksByCats> getBooksByCats(@Query("gender") String gender,
                                  @Query("type") String type,
                                  @Query("major") String major,
                                  @Query("minor") String minor,
                                  @Query("start") int start,
                                  @Query("limit") int limit);

    @GET("/book-list/{bookListId}")
    Observable<BookListDetail> getBookListDetail(@Path("bookListId") String bookListId);
}
