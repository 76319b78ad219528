/*
 * Wraps a Retrofit-generated ApiService for the app's book, home page, ranking, feedback and
 * account-sync calls, plus two static helpers that run blocking OkHttp GET and POST requests. Most
 * instance methods fill a GsonBeanCommon or Feedback bean with their arguments and the app
 * signature as key, then pass it to the matching service method, which posts it as JSON under the
 * daily base URL. The Kanxs methods instead read a host from the application's cached
 * AdInterstitialTime and pass it into absolute URL templates. One OkHttpClient is kept in a static
 * field. getInstance sets it on first construction, and the static helpers fall back to
 * BookApiModule's client if no instance exists yet.
 */
package com.valvito.reader.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.FanwenBookDetail;
import com.valvito.reader.bean.FanwenBooksByCats;
import com.valvito.reader.bean.FanwenCategoryList;
import com.valvito.reader.bean.GoogleAccountSyncData;
import com.valvito.reader.bean.GsonBean.Feedback;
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
import com.valvito.reader.module.BookApiModule;
import com.valvito.reader.utils.AppInfo;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Host of the daily API; the system property "reader.api.host" points it elsewhere.
     */
    public static final String HOST = System.getProperty("reader.api.host", "203.0.113.10");
    /**
     * Created lazily by getInstance; being public and non-final, any assignment here replaces the
     * client every later caller gets.
     */
    public static ApiClient instance;
    /**
     * Built once in the constructor; every instance method below delegates to it.
     */
    private ApiService service;

    /**
     * Sent as the "type" query parameter by getHotSearch; nothing in this class changes it.
     */
    private String platformId = "23us";

    /**
     * Static, so the constructor and the static helpers share it; the constructor overwrites any
     * fallback client a helper stored before getInstance ran.
     */
    private static OkHttpClient httpClient;

    private ApiClient(OkHttpClient client) {
        // Writes the static field, so executeGet and executePost reuse the injected client from
        // here on.
        this.httpClient = client;

        // Lenient mode tolerates loosely formed JSON replies; serializeNulls sends unset bean
        // fields as explicit nulls instead of omitting them; disableHtmlEscaping keeps characters
        // such as < and = literal in request bodies.
        Gson gson = new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();

        service = new Retrofit.Builder()
                .baseUrl("http://" + HOST + "/daily/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(ApiService.class);
    }

    /**
     * The client argument matters only on the first call; later calls return the existing instance
     * and ignore it.
     */
    public static ApiClient getInstance(OkHttpClient client){
        if(instance==null){
            instance = new ApiClient(client);
        }
        return instance;
    }

    /**
     * Runs synchronously on the calling thread; HTTP error statuses come back as a Response rather
     * than an exception, only transport failures throw IOException, and the caller owns closing
     * the Response.
     */
    public static okhttp3.Response executeGet(String url, String userAgent) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .get();
        // Covers calls made before getInstance; the fetched client is then kept for later helper
        // calls.
        if(httpClient==null){
            httpClient = BookApiModule.getOkHttpClient();
        }
        Request request = builder.build();
        return httpClient.newCall(request).execute();
    }

    /**
     * header may be null; each entry is added with addHeader, and the body string is encoded with
     * mediaType as the Content-Type.
     */
    public static okhttp3.Response executePost(String url, Map<String, String> header, MediaType mediaType, String body) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, body));
        if(httpClient==null){
            httpClient = BookApiModule.getOkHttpClient();
        }
        if(header!=null){
            for(Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        return httpClient.newCall(request).execute();
    }

    /**
     * Only bookId, sourceType and key are set; the other GsonBeanCommon fields go out as JSON
     * nulls because of serializeNulls.
     */
    public Observable<FanwenBookDetail> getBookDetail(String bookId, String sourceType) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.bookId = bookId;
        q.sourceType = sourceType;
        q.key = AppInfo.getAppSignature();
        return service.getBookDetail(q);
    }

    public Observable<FanwenBookDetail> getBookDetailRecommend(String sourceType, String catId) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.sourceType = sourceType;
        q.catId = catId;
        q.key = AppInfo.getAppSignature();
        return service.getBookDetailRecommend(q);
    }

    /**
     * Unlike the others this sends no signature or body: action is fixed at 1 as query "a", and
     * the root-absolute path skips the "/daily/" prefix.
     */
    public Observable<FanwenBooksByCats> getHotSearch(int page) {
       return service.getHotSearch(1, platformId, page);
    }

    public Observable<HomePageBean> getHomePage() {
        GsonBeanCommon q = new GsonBeanCommon();
        q.key = AppInfo.getAppSignature();
        return service.getHomePage(q);
    }

    public Observable<RankPageBean> getRankPage() {
        GsonBeanCommon q = new GsonBeanCommon();
        q.key = AppInfo.getAppSignature();
        return service.getRankPage(q);
    }

    public Observable<HttpParseBean> getHttpParseRules() {
        GsonBeanCommon q = new GsonBeanCommon();
        q.key = AppInfo.getAppSignature();
        return service.getHttpParseRules(q);
    }

    /**
     * Posts to the same "api/homepage" path as getHomePage but decodes the reply as
     * HomePageSummary; start and limit give the page window.
     */
    public Observable<HomePageSummary> getHomeSummary(String action, int start, int limit) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.action = action;
        q.start = start;
        q.limit = limit;
        q.key = AppInfo.getAppSignature();
        return service.getHomeSummary(q);
    }

    /**
     * This and the three methods after it post to "api/bookcategory" and differ only in which bean
     * fields they fill, which is all the request carries.
     */
    public Observable<HomePageSummary> getCategoryBooks(String sourceType, String catId, String cateName, int start, int limit) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.sourceType = sourceType;
        q.catId = catId;
        q.cateName = cateName;
        q.start = start;
        q.limit = limit;
        q.key = AppInfo.getAppSignature();
        return service.getCategoryBooks(q);
    }


    public Observable<HomePageSummary> getBooksByDoneStatus(String doneStatus, int start, int limit) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.doneStatus = doneStatus;
        q.start = start;
        q.limit = limit;
        q.key = AppInfo.getAppSignature();
        return service.getBooksByDoneStatus(q);
    }

    public Observable<HomePageSummary> getBooksByAction(String sourceType, String action, int start, int limit) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.sourceType = sourceType;
        q.action = action;
        q.start = start;
        q.limit = limit;
        q.key = AppInfo.getAppSignature();
        return service.getBooksByAction(q);
    }

    public Observable<HomePageSummary> getRankBooks(String sourceType, String action, String rankId, int start, int limit) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.sourceType = sourceType;
        q.action = action;
        q.rankId = rankId;
        q.start = start;
        q.limit = limit;
        q.key = AppInfo.getAppSignature();
        return service.getRankBooks(q);
    }

    /**
     * Uses the Feedback bean rather than GsonBeanCommon; the Void type means the reply body is not
     * mapped to an object.
     */
    public Observable<Void> submitFeedback(String appId, String content) {
        Feedback q = new Feedback();
        q.appId = appId;
        q.content = content;
        q.key = AppInfo.getAppSignature();
        return service.submitFeedback(q);
    }

    public Observable<FanwenCategoryList> getCustomCategoryList(String sourceType) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.sourceType = sourceType;
        q.key = AppInfo.getAppSignature();
        return service.getCustomCategoryList(q);
    }

    public Observable<TipsAndWarning> getTipsAndWarning() {
        GsonBeanCommon q = new GsonBeanCommon();
        q.key = AppInfo.getAppSignature();
        return service.getTipsAndWarning(q);
    }

    /**
     * GET call, so the signature travels as the "appkey" query parameter instead of inside a JSON
     * body.
     */
    public Observable<AdInterstitialTime> getAdInterstitialTime(){
        return service.getAdInterstitialTime(AppInfo.getAppSignature());
    }

    /**
     * 获取小说来源配置
     */
    public Observable<SourceConfigList> getSourceConfig(){
        return service.getSourceConfig(AppInfo.getAppSignature());
    }

    /**
     * data must be non-null because its inputcode is read here; that code is sent both inside
     * syncdata and as a top-level field.
     */
    public Observable<String> syncAccountData(GoogleAccountSyncData data, boolean isTransfer, String action) {
        GsonBeanCommon q = new GsonBeanCommon();
        q.key = AppInfo.getAppSignature();
        q.syncdata = data;
        q.action = action;
        q.isTransfer = isTransfer;
        q.inputcode = data.inputcode;
        return service.syncAccountData(q);
    }
    /**
     * Plain alias that forwards every argument unchanged to syncAccountData.
     */
    public Observable<String> syncAccount(GoogleAccountSyncData data, boolean isTransfer, String action) {
        return syncAccountData(data, isTransfer, action);
    }

    public Observable<KanxsBookSearchListBean> searchKanxsBooks(String keyword, int page) {
        // The host is read from the application's cached AdInterstitialTime on every call, so that
        // object must already be loaded.
        String host = ReaderApplication.getInstance().getAdInterstitialTime().kanxsUrl;
        // Clamps the page to at least 1, e.g. page 0 or -3 becomes 1 while page 4 stays 4; the
        // timestamp is always sent empty.
        int start = page < 1? 1: page;
        return service.searchKanxsBooks(host, keyword, start, "");
    }

    public Observable<KanxsBookSource> getKanxsBookSource(String kanxsBookId) {
        String host = ReaderApplication.getInstance().getAdInterstitialTime().kanxsUrl;
        return service.getKanxsBookSource(host, kanxsBookId, "");
    }

    /**
     * siteId selects which source's directory is fetched; use a value taken from
     * getKanxsBookSource's result.
     */
    public Observable<KanxsBookMixAToc> getKanxsBookToc(String kanxsBookId, String siteId) {
        String host = ReaderApplication.getInstance().getAdInterstitialTime().kanxsUrl;
        return service.getKanxsBookToc(host, kanxsBookId, siteId, "");
    }

    /**
     * cId is forwarded as the "cId" query parameter alongside chapterId and siteId.
     */
    public Observable<KanxsBookChapterBean> getKanxsBookChapter(String kanxsBookId, String cId, String chapterId, String siteId) {
        String host = ReaderApplication.getInstance().getAdInterstitialTime().kanxsUrl;
        return service.getKanxsBookChapter(host, kanxsBookId, cId, chapterId, siteId, "");
    }
    public Observable<KanxsBookDetail> getKanxsBookDetail(String kanxsBookId) {
        String host = ReaderApplication.getInstance().getAdInterstitialTime().kanxsUrl;
        return service.getKanxsBookDetail(host, kanxsBookId, "");
    }


}
