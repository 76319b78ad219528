package com.valvito.reader.network;

import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.bean.FanwenCategoryList;
import com.valvito.reader.bean.GsonBean;
import com.valvito.reader.bean.GsonBean.GsonBeanCommon;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.bean.HomePageSummary;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.KanxsBookChapterBean;
import com.valvito.reader.bean.KanxsBookDetail;
import com.valvito.reader.bean.KanxsBookMixAToc;
import com.valvito.reader.bean.KanxsBookSearchListBean;
import com.valvito.reader.bean.KanxsBookSource;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.bean.TipsAndWarning;
import com.valvito.reader.crawler.SourceConfigList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 封装retrofit网络请求
 */
public interface ApiService {

    /**
     * The leading slash resolves against the host root, so the request ignores the "/daily/" part
     * of the base URL.
     */
    @GET("/e/Api/App/hotsearch.php")
    Observable<FanwenBooksByCats> getHotSearch(@Query("a") int action, @Query("type") String platformId, @Query("page") int page);

    @POST("api/uploadfeedback")
    Observable<Void> submitFeedback(@Body GsonBean.Feedback feedback);

    /**
     * Shares its path with getHomeSummary; the declared return type decides which bean the same
     * endpoint's reply is parsed into.
     */
    @POST("api/homepage")
    Observable<HomePageBean> getHomePage(@Body GsonBeanCommon q);

    /**
     * The app signature arrives as the "appkey" query value; getSourceConfig below follows the
     * same pattern.
     */
    @GET("api/getadinterstitialtime")
    Observable<AdInterstitialTime> getAdInterstitialTime(@Query("appkey") String q);

    /**
     * 搜索图书
     */
    @GET("http://{domain}/search/search?type=&limit=20")
    Observable<KanxsBookSearchListBean> searchKanxsBooks(@Path("domain") String domain,
                                            @Query("keyword") String keyword,
                                            @Query("page") int start,
                                            @Query("timestamp") String ts);


    /**
     * The caller's domain replaces {domain}, so the request goes to that host rather than the base
     * URL, with the timestamp passed as an empty query value.
     */
    @GET("http://{domain}/book/sourceList")
    Observable<KanxsBookSource> getKanxsBookSource(@Path("domain") String domain,
                          @Query("novelId") String kanxsBookId, @Query("timestamp") String ts);

    /**
     * get mixed toc, aka volume and chapters
     *
     * @param kanxsBookId book id
     */
    @GET("http://{domain}/book/directory")
    Observable<KanxsBookMixAToc> getKanxsBookToc(@Path("domain") String domain,
                                       @Query("novelId") String kanxsBookId,
                                       @Query("siteId") String siteId,
                                       @Query("timestamp") String ts);


    /**
     * 获取书籍内容
     *
     * @param kanxsBookId  book id
     */
    @GET("http://{domain}/book/read")
    Observable<KanxsBookChapterBean> getKanxsBookChapter(@Path("domain") String domain,
                                            @Query("novelId") String kanxsBookId,
                                            @Query("cId") String tocId,
                                            @Query("chapterId") String chapterId,
                                            @Query("siteId") String siteId,
                                            @Query("timestamp") String ts);

    /**
     * Decodes into RankPageBean, unlike getRankBooks, which lists the books within one rank.
     */
    @POST("api/customranklist")
    Observable<RankPageBean> getRankPage(@Body GsonBeanCommon q);

    /**
     * 获取小说源拓展配置
     */
    @GET("api/getsourceconfig")
    Observable<SourceConfigList> getSourceConfig(@Query("appkey") String q);

    /**
     * Returns the book's detail record from the same domain-templated host as the other Kanxs
     * calls.
     */
    @GET("http://{domain}/book/novelDetails")
    Observable<KanxsBookDetail> getKanxsBookDetail(@Path("domain") String domain, @Query("novelId") String id, @Query("timestamp") String ts);

    @POST("api/bookdetail")
    Observable<FanwenBookDetail> getBookDetail(@Body GsonBeanCommon q);

    @POST("api/bookdetailrecommend")
    Observable<FanwenBookDetail> getBookDetailRecommend(@Body GsonBeanCommon q);

    @POST("api/httpparserules")
    Observable<HttpParseBean> getHttpParseRules(@Body GsonBeanCommon q);

    @POST("api/homepage")
    Observable<HomePageSummary> getHomeSummary(@Body GsonBeanCommon q);

    /**
     * These four methods share one path and one parameter type; separate names only let ApiClient
     * fill different fields before sending.
     */
    @POST("api/bookcategory")
    Observable<HomePageSummary> getCategoryBooks(@Body GsonBeanCommon q);

    @POST("api/bookcategory")
    Observable<HomePageSummary> getBooksByDoneStatus(@Body GsonBeanCommon q);

    @POST("api/bookcategory")
    Observable<HomePageSummary> getBooksByAction(@Body GsonBeanCommon q);

    @POST("api/bookcategory")
    Observable<HomePageSummary> getRankBooks(@Body GsonBeanCommon q);

    @POST("api/getcustomecategorylist")
    Observable<FanwenCategoryList> getCustomCategoryList(@Body GsonBeanCommon q);

    @POST("api/gettipsandwarning")
    Observable<TipsAndWarning> getTipsAndWarning(@Body GsonBeanCommon q);

    /**
     * Declared as String, so the Gson converter must turn the reply body into a String value.
     */
    @POST("api/syncaccountdata")
    Observable<String> syncAccountData(@Body GsonBeanCommon q);

}
