/*
 * Runs a background Android service that downloads book chapters into a local cache, one queue at
 * a time. DownloadQueue events arrive over EventBus on the main thread. They are deduplicated by
 * bookId and sourceType into a static list, and the head of that list is handed to an AsyncTask on
 * the thread pool. For a chapter range, the task fetches each uncached chapter through a client
 * chosen by source type, then waits by polling a shared result slot until the Rx observer answers.
 * For a whole-book queue, it streams a file from bookUrl and adds it to the shelf. When a task
 * finishes, it removes its queue, posts an empty queue to start the next one, and stops the
 * service once the list is empty; onDestroy disposes pending requests and nulls the disposable
 * set, which the loops read as a stop signal.
 */
package com.valvito.reader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.daily.reader.R;
import com.google.gson.Gson;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.base.Constant;
import com.valvito.reader.bean.BiBookChapter;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.bean.FanwenChapter;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.KanxsBookChapterBean;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.support.DownloadMessage;
import com.valvito.reader.bean.support.DownloadProgress;
import com.valvito.reader.bean.support.DownloadQueue;
import com.valvito.reader.cache.ChapterCacheManager;
import com.valvito.reader.crawler.SourceConfig;
import com.valvito.reader.crawler.SourceManager;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.FileUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

public class DownloadBookService extends Service {
    /**
     * Chapter-content clients taken from the application component in onCreate and cleared in
     * onDestroy; downloadChapter uses readerApi for the first two source types it tests, biBookApi
     * for "biqqgg" and fanwenBookApi for "kanxs_siteId_" types.
     */
    public DataManager readerApi;
    public SchedulerProvider biBookApi;
    public ApiClient fanwenBookApi;
    /**
     * Holds the subscription of every chapter request. onDestroy disposes it and sets it to null,
     * and both the chapter loop and the wait loop in downloadChapter treat that null as the signal
     * to stop.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True while an AsyncTask is working on the head of downloadQueues; addToDownloadQueue starts
     * a new task only when this is false, so at most one queue runs per service instance.
     */
    public boolean downloading = false;
    /**
     * Static and shared by every caller: index 0 is the queue being downloaded, and a queue stays
     * in the list until its task's onDownloadFinished removes it.
     */
    public static List<DownloadQueue> downloadQueues = new ArrayList<>();
    /**
     * Set by stopDownloads and read before each chapter; the finishing task clears the whole list
     * when it is set and then resets it to false.
     */
    public static boolean downloadStopped = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, the service is promoted to the foreground right away; if building the
        // notification throws a NullPointerException, the service stops itself instead of running
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                startForegroundNotification();
            } catch (NullPointerException e) {
                stopSelf();
                return;
            }
        }

        // Registration is what makes addToDownloadQueue receive DownloadQueue events posted
        // through postDownloadQueue.
        EventBus.getDefault().register(this);

        // Without the application instance there is no component to take the API clients from, so
        // the service stops before any download can start.
        if (ReaderApplication.getInstance()==null) {
            stopSelf();
            return;
        }
        readerApi = ReaderApplication.getInstance().getAppComponent().getReaderApi();
        biBookApi = ReaderApplication.getInstance().getAppComponent().getBiBookApi();
        fanwenBookApi = ReaderApplication.getInstance().getAppComponent().getFanwenBookApi();
    }

    /**
     * 设置为前台进程
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        // Creates the channel on each call; the system keeps a single channel per id, so calling
        // it again with "download_channel" does not add a second one.
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        String appName = getResources().getString(R.string.app_name);
        // IMPORTANCE_NONE keeps the channel from showing or sounding, while still giving
        // startForeground the notification it requires.
        NotificationChannel channel = new NotificationChannel("download_channel", appName,
                NotificationManager.IMPORTANCE_NONE);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);

        Intent intent = new Intent();
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, "download_channel")
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .build();
        // The id only has to be non-zero for startForeground; the same id would update this
        // notification.
        startForeground(1000, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the default start mode; the service reads nothing from the intent, because work
        // reaches it only as EventBus events.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // No binding: callers talk to the service only through EventBus posts and the static
        // methods.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients are cleared before the disposables, but a running AsyncTask may still be
        // inside downloadChapter; it ends through the disposables null check, not through these
        // fields.
        readerApi = null;
        biBookApi = null;
        fanwenBookApi = null;

        EventBus.getDefault().unregister(this);
        // Disposing cancels any chapter requests still in flight; the running download sees the
        // null and ends.
        disposables.dispose();
        disposables = null;
    }

    /**
     * Static entry point for callers; the event reaches addToDownloadQueue on a registered
     * service. A new DownloadQueue with no bookId adds nothing and only starts the next queued
     * item if the service is idle.
     */
    public static void postDownloadQueue(DownloadQueue downloadQueue) {
        EventBus.getDefault().post(downloadQueue);
    }

    /**
     * Progress lines go to whatever screen subscribes to DownloadProgress; they are posted from
     * worker threads.
     */
    public void postProgress(DownloadProgress progress) {
        EventBus.getDefault().post(progress);
    }

    private void postMessage(DownloadMessage msg) {
        EventBus.getDefault().post(msg);
    }

    /*eventbus */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public synchronized void addToDownloadQueue(DownloadQueue queue) {
        // An empty bookId skips the add but still falls through to the start check below; that is
        // how the empty queue posted after each finished task starts the next one.
        if (!TextUtils.isEmpty(queue.bookId)) {
            int i = 0;
            boolean alreadyQueued = false;
            while (i < downloadQueues.size()) {
                // Duplicates are matched on both bookId and sourceType, so the same book from two
                // sources can be queued twice, while a second request for the same pair only gets
                // an "already exists" message.
                if (downloadQueues.get(i).bookId.equals(queue.bookId) && downloadQueues.get(i).sourceType.equals(queue.sourceType)) {
                    alreadyQueued = true;
                    LogUtils.verbose("addToDownloadQueue:exists");
                    break;
                }
                i++;
            }
            if (alreadyQueued) {
                postMessage(new DownloadMessage(queue.bookId, "当前缓存任务已存在", false));
                return;
            }
            downloadQueues.add(queue);
            LogUtils.verbose("addToDownloadQueue:" + queue.bookId);
            postMessage(new DownloadMessage(queue.bookId, "成功加入缓存队列", false));
        }
        // Only the head is started. Example: A is running and B arrives, so B is appended but not
        // started; when A finishes it is removed, downloading becomes false, and the empty queue
        // it posts starts B, now at index 0.
        if (downloadQueues.size() > 0 && !downloading) {
            downloading = true;
            startDownload(downloadQueues.get(0));
        }
    }

    /**
     * The anonymous AsyncTask copies the queue's fields when it is created; it still writes
     * isCancel and isFinish back to the same queue object, which addToDownloadQueue and callers
     * can see.
     */
    public synchronized void startDownload(final DownloadQueue queue) {
        new AsyncTask<Integer, Integer, Integer>() {

            List<BookMixAToc.mixToc.Chapters> chapters = queue.list;
            String bookId = queue.bookId;
            int startChapter = queue.start;
            int endChapter = queue.end;
            String sourceType = queue.sourceType;

            @Override
            protected Integer doInBackground(Integer[] objects) {
                // Runs on a THREAD_POOL_EXECUTOR thread, so the blocking chapter fetches and
                // sleeps here never touch the main thread.
                return downloadChapters(objects);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the main thread after doInBackground returns, which is where queue
                // bookkeeping and the next start happen.
                onDownloadFinished(result);
            }

            protected Integer downloadChapters(Integer... params) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                // -1 marks a download cut short by a lost connection; onDownloadFinished posts no
                // completion message for it.
                int result = -1;
                // A queue with start >= 0 and end == FULL_BOOK is a whole-book file
                // download from bookUrl. Any other queue is walked chapter by chapter.
                if (startChapter < 0 || endChapter != DownloadQueue.FULL_BOOK) {
                    int count = 0;
                    boolean connected = true;
                    // Chapter numbers are 1-based: number i reads chapters.get(i - 1), and the loop
                    // never goes past chapters.size(). For start 1 and end 3, list entries 0 to 2
                    // are fetched and cached at positions 0 to 2, where the reader looks.
                    for (int i = startChapter; i <= endChapter && i <= chapters.size(); i++) {
                        // onDestroy nulls disposables; the rest of the range is then left.
                        if (downloadStopped || disposables == null) {
                            break;
                        }
                        // The network is checked before every chapter, so losing it partway
                        // through stops the range and cancels the queue.
                        connected = NetworkUtils.isNetworkAvailable(AppInfo.getContext());
                        if (connected) {
                            // continue rather than break: a finished or cancelled queue walks the
                            // rest of the range without fetching anything.
                            if (queue.isFinish || queue.isCancel) {
                                //取消状态
                                continue;
                            }
                            // Chapters already in the cache are not fetched again; they only
                            // produce an "already downloaded" progress line and never count as
                            // failures.
                            if (!FileUtils.isChapterDownloaded(bookId, i,queue.sourceType)) {
                                BookMixAToc.mixToc.Chapters bookChapter = chapters.get(i - 1);
                                int chapterResult = downloadChapter(bookChapter, bookId, bookChapter.title, i, chapters.size(), sourceType);
                                // count tallies failures, including the -1 returned when the
                                // service is destroyed mid-request. Example: range 1 to 5, where
                                // chapters 2 and 4 fail, gives a result of 2.
                                if (chapterResult != 1) {
                                    count++;
                                }
                            } else {
                                postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_alreday_download), chapters.get(i - 1).title, i, chapters.size()), true));
                            }
                        } else {
                            // Marking the queue cancelled and breaking leaves connected false, so
                            // the result stays -1.
                            queue.isCancel = true;
                            postMessage(new DownloadMessage(bookId, getString(R.string.book_read_download_error), true));
                            break;
                        }
                    }
                    // a lost connection leaves the result at -1
                    if (connected) {
                        result = count;
                    }
                } else {
                    // For a whole-book queue the result only reflects the network check, since
                    // downloadRecommendBook enqueues its request and returns at once; it is called
                    // even when offline.
                    if (NetworkUtils.isNetworkAvailable(AppInfo.getContext())) {
                        result = 0;
                    } else {
                        queue.isCancel = true;
                        postMessage(new DownloadMessage(bookId, getString(R.string.book_read_download_error), true));
                    }
                    downloadRecommendBook(queue);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
                return result;
            }

            // Runs once per task on the main thread, so the list and flag updates here do not race
            // with addToDownloadQueue, which also runs on the main thread.
            protected void onDownloadFinished(Integer result) {
                super.onPostExecute(result);
                queue.isFinish = true;
                if (result > -1) {
                    // The completion message formats the failure count into its text, for example
                    // 2 for the range example above.
                    postMessage(new DownloadMessage(bookId, String.format(getString(R.string.book_read_download_complete), result), true));
                }
                //从列表中去掉自己
                downloadQueues.remove(queue);
                downloading = false;
                //继续下载
                if (!downloadStopped) {
                    // Posted from the main thread to a MAIN-mode subscriber, so addToDownloadQueue
                    // runs at once and may start the next queue before this method continues.
                    postDownloadQueue(new DownloadQueue());
                } else {
                    // A stop request drops every pending queue, not just the current one.
                    downloadQueues.clear();
                }
                // Resetting here means a stop affects only the queue that was running when it was
                // set; later requests download normally.
                downloadStopped = false;
                LogUtils.verbose(bookId + "缓存完成，失败" + result + "章");
                // The service stops only when nothing is left; if the post above started another
                // queue, the list still holds it.
                if (downloadQueues.isEmpty()) {
                    stopSelf();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches and caches one chapter, choosing the client by sourceType. Returns 1 on success,
     * 0 on failure and -1 when the service is destroyed before the result.
     */
    private int downloadChapter(BookMixAToc.mixToc.Chapters data, String bookId, String name, int index, int totalChapters, String sourceType) {
        String url = data.link;
        final String chapterId = data.id;
        // A one-element array so the anonymous observers, which run on io threads, can hand their
        // answer back to the wait loop at the end of this method.
        final int[] result = new int[]{-1};
        if ("zhuishu".equals(sourceType)
                || "zhuishu_sw_source".equals(sourceType)) {
            Observable<ChapterRead> chapterReadObservable;
            // For links to one particular host, the chapter JSON is fetched directly and parsed
            // with Gson. Any failure emits an empty ChapterRead whose null chapter makes
            // handleChapter report 0.
            if (url.contains("file.riji8.com")) {
                chapterReadObservable = Observable.create(new ObservableOnSubscribe<ChapterRead>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChapterRead> emitter) throws Exception {
                        ChapterRead result = new ChapterRead();
                        try {
                            String json = ApiClient.executeGet(url, "").body().string();
                            result = new Gson().fromJson(json, ChapterRead.class);
                        } catch (Exception ignored) {
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            } else {
                chapterReadObservable = readerApi.getChapterRead(url);
            }

            chapterReadObservable
                    .map(new Function<ChapterRead, ChapterRead>() {
                        @Override
                        public ChapterRead apply(ChapterRead chapterRead) {
                            if (chapterRead != null) {
                                ChapterRead.Chapter chapter = chapterRead.chapter;
                                if (chapter != null && chapter.body != null && !TextUtils.isEmpty(chapter.body)) {
                                    String content = chapter.body;
                                    // A body under 200 characters that contains all four of these
                                    // characters is treated as a placeholder; its text is replaced
                                    // by the error string and it is flagged with saved false.
                                    if (content.length() < 200 && content.contains("追") && content.contains("书") && content.contains("神") && content.contains("器")) {
                                        LogUtils.verbose("zhuicontent: " + chapter.body);
                                        chapter.body = AppInfo.getResources().getString(R.string.book_read_chaptor_error);
                                        chapter.saved = false;
                                    } else
                                        chapter.saved = true;
                                }
                            }
                            return chapterRead;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<ChapterRead>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding each subscription here lets onDestroy cancel it, which leaves
                            // result at -1 and lets the wait loop end on the null check.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ChapterRead value) {
                            handleChapter(value);
                        }

                        public void handleChapter(ChapterRead value) {
                            // A response without a chapter object counts as a failure. Otherwise
                            // the chapter is cached at index - 1, so chapter number 3 lands at
                            // cache position 2.
                            if (value.chapter != null) {
                                postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_download_progress), name, index, totalChapters), true));
                                ChapterCacheManager.getInstance().save(bookId, index - 1, sourceType, value.chapter);
                                result[0] = 1;
                            } else {
                                result[0] = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            result[0] = 0;
                        }

                        @Override
                        public void onComplete() {
                            // A source that completes without emitting leaves 0 rather than -1, so
                            // the wait loop does not spin until the service dies.
                            if (result[0] == -1) result[0] = 0;
                        }
                    });
        } else if ("biqqgg".equals(sourceType)) {
            // Here the map step caches the chapter itself, and only when its body is non-empty.
            // When data is missing it returns null, which RxJava 2 rejects in map with a
            // NullPointerException delivered to onError, so the result becomes 0.
            biBookApi.getBookChapter(bookId, chapterId)
                    .map(new Function<BiBookChapter, ChapterRead>() {
                        @Override
                        public ChapterRead apply(BiBookChapter chapterInfo) {
                            ChapterRead chapterRead = null;
                            if (chapterInfo != null && chapterInfo.data != null) {
                                chapterRead = new ChapterRead();
                                ChapterRead.Chapter chapter = new ChapterRead.Chapter(chapterInfo.data.name, chapterInfo.data.content);
                                chapterRead.chapter = chapter;
                                if (chapter.body != null && !TextUtils.isEmpty(chapter.body))
                                    ChapterCacheManager.getInstance().save(bookId, index - 1, "biqqgg", chapter);
                            }
                            return chapterRead;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<ChapterRead>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ChapterRead value) {
                            handleChapter(value);
                        }

                        public void handleChapter(ChapterRead value) {
                            if (value.chapter != null) {
                                postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_download_progress), name, index, totalChapters), true));
                                result[0] = 1;
                            } else {
                                result[0] = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            result[0] = 0;
                        }

                        @Override
                        public void onComplete() {
                            if (result[0] == -1) result[0] = 0;
                        }
                    });
        } else if (sourceType.startsWith("kanxs_siteId_")) {
            // The site id comes from the chapter's own sourceId, and the cache key built from it
            // may differ from the queue's sourceType; chapterId is passed for two of the request's
            // arguments.
            final String siteId = String.format("%s", data.sourceId);

            fanwenBookApi.getKanxsBookChapter(bookId, chapterId, chapterId, siteId)
                    .map(new Function<KanxsBookChapterBean, ChapterRead>() {
                        @Override
                        public ChapterRead apply(KanxsBookChapterBean chapterInfo) {
                            ChapterRead chapterRead = new ChapterRead();
                            if (chapterInfo != null && chapterInfo.data != null) {
                                ChapterRead.Chapter chapter = new ChapterRead.Chapter(chapterInfo.data.title, chapterInfo.data.content);
                                chapterRead.chapter = chapter;
                                if (chapter.body != null && !TextUtils.isEmpty(chapter.body)) {
                                    String type = "kanxs_siteId_" + siteId;
                                    // Bodies shorter than 100 characters are replaced by the error
                                    // text and not cached. The returned chapter is still non-null,
                                    // so handleChapter reports it as 1.
                                    if (chapter.body.length() < 100) {
                                        LogUtils.verbose("content: " + chapter.body);
                                        chapter.body = AppInfo.getResources().getString(R.string.book_read_chaptor_error);
                                        chapter.saved = false;
                                    } else {
                                        ChapterCacheManager.getInstance().save(bookId, index - 1, type, chapter);
                                        chapter.saved = true;
                                    }
                                }
                            }
                            return chapterRead;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<ChapterRead>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ChapterRead value) {
                            handleChapter(value);
                        }

                        public void handleChapter(ChapterRead value) {
                            if (value.chapter != null) {
                                postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_download_progress), name, index, totalChapters), true));
                                result[0] = 1;
                            } else {
                                result[0] = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            result[0] = 0;
                        }

                        @Override
                        public void onComplete() {
                            if (result[0] == -1) result[0] = 0;
                        }
                    });
        } else if (sourceType.equals("switchsource")) {
            // just("") provides a single emission so the blocking HTTP fetch and parse in map run
            // on an io thread.
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, FanwenChapter.Chapter>() {
                        @Override
                        public FanwenChapter.Chapter apply(String s) {
                            FanwenChapter.Chapter contentRuleChapter = new FanwenChapter.Chapter();
                            try {
                                Response response = ApiClient.executeGet(data.link, null);

                                String html = response.body().string();

                                Document doc = Jsoup.parse(html);
                                List<String> contentList = new ArrayList<>();

                                JXDocument contentEvaluator = JXDocument.create(doc);
                                // The parsing rule is looked up by the chapter's sourceId, and the
                                // first XPath match is taken. A missing rule or no match throws
                                // inside the try, leaving body null, which handleChapter reports
                                // as 0.
                                SourceConfig contentConfig = SourceManager.sourceConfigs.get(data.sourceId);
                                String xpath = contentConfig.content.xpath;
                                JXNode contentNode = contentEvaluator.selN(xpath).get(0);
                                String content = contentNode.asString();
                                if (content != null) {
                                    // Line breaks are normalised through a marker. Example:
                                    // "a<br><br/>\nb" becomes "a#RETAG##RETAG##RETAG#b", then
                                    // "a#RETAG#b" after the collapse, and finally "a\nb", so any
                                    // run of breaks gives one newline.
                                    content = content.replaceAll("　", " ");
                                    content = content.replaceAll("&nbsp;", " ");
                                    content = content.replaceAll("<br>", "#RETAG#");
                                    content = content.replaceAll("<br/>", "#RETAG#");
                                    content = content.replaceAll("\r\n", "#RETAG#");
                                    content = content.replaceAll("\n", "#RETAG#");
                                    content = content.replaceAll("(#RETAG#)+", "#RETAG#");
                                    content = content.replaceAll("#RETAG#", "\n");
                                    // The rule's optional filter regex removes every match from
                                    // the cleaned text after the line breaks are normalised.
                                    if (!TextUtils.isEmpty(contentConfig.content.filterContentRegex)) {
                                        Pattern p = Pattern.compile(contentConfig.content.filterContentRegex);
                                        Matcher m = p.matcher(content);
                                        content = m.replaceAll("");
                                    }
                                    contentRuleChapter.body = content;
                                }
                            } catch (Exception e) {
                                LogUtils.verboseWithThrowable("onError: ", e);
                            }
                            return contentRuleChapter;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<FanwenChapter.Chapter>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(FanwenChapter.Chapter value) {
                            handleChapter(value);
                        }

                        public void handleChapter(FanwenChapter.Chapter fanwenChapter) {
                            if (fanwenChapter != null && fanwenChapter.body != null) {
                                ChapterRead.Chapter chapter = new ChapterRead.Chapter(fanwenChapter.name, fanwenChapter.body);
                                postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_download_progress), name, index, totalChapters), true));
                                ChapterCacheManager.getInstance().save(bookId, index - 1, sourceType, chapter);
                                result[0] = 1;
                            } else {
                                result[0] = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            result[0] = 0;
                            LogUtils.verboseWithThrowable("download error:", e);
                        }

                        @Override
                        public void onComplete() {
                            if (result[0] == -1) result[0] = 0;
                        }
                    });
        } else {
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, FanwenChapter.Chapter>() {
                        @Override
                        public FanwenChapter.Chapter apply(String s) {
                            FanwenChapter.Chapter chapter = null;
                            ResponseBody respBody = null;
                            try {
                                HttpParseBean.HttpParseDetail httpParseDetail = null;
                                respBody = ApiClient.executeGet(url, null).body();

                                Map<String, HttpParseBean.HttpParseDetail> httpParseDetailMap = HttpParseBean.toMap(HttpParseBean.getHttpParseBean().listData);
                                // A non-empty sourceType always picks the rule keyed by that type;
                                // the rules keyed by host names found in the URL are used only
                                // when sourceType is empty.
                                if (!TextUtils.isEmpty(sourceType)) {
                                    httpParseDetail = httpParseDetailMap.get(sourceType);
                                } else if (url.indexOf("79xs.com") != -1) {
                                    httpParseDetail = httpParseDetailMap.get("79xs.com");
                                } else if ((url.indexOf("bixiange.org") != -1) || (url.indexOf("43.242.131.218") != -1)) {
                                    httpParseDetail = httpParseDetailMap.get("bixiange.org");
                                }

                                // The chapter is created before parsing, so a missing rule returns
                                // a chapter with a null body, which handleChapter reports as 0.
                                chapter = new FanwenChapter.Chapter();
                                Document parseDoc = Jsoup.parse(respBody.string());

                                if (httpParseDetail != null) {
                                    // Jsoup's first() returns null when the selector matches
                                    // nothing. The resulting NullPointerException is not an
                                    // IOException, so it leaves map and reaches onError, which
                                    // sets 0.
                                    chapter.body = parseDoc.select(httpParseDetail.contentSelector).first().html()
                                            .replaceAll("&nbsp;", " ")
                                            .replaceAll("\r\n", "#RETAG#")
                                            .replaceAll("#RETAG#", "\r\n");
                                    if (!TextUtils.isEmpty(httpParseDetail.contentReplaceRegexStr)) {
                                        Pattern p = Pattern.compile(httpParseDetail.contentReplaceRegexStr);
                                        Matcher m = p.matcher(chapter.body);
                                        chapter.body = m.replaceAll("");
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                chapter = new FanwenChapter.Chapter();
                            } finally {
                                if (respBody != null)
                                    respBody.close();
                            }
                            return chapter;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<FanwenChapter.Chapter>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(FanwenChapter.Chapter value) {
                            handleChapter(value);
                        }

                        public void handleChapter(FanwenChapter.Chapter fanwenChapter) {
                            if (fanwenChapter != null && fanwenChapter.body != null) {
                                ChapterRead.Chapter chapter = new ChapterRead.Chapter(fanwenChapter.name, fanwenChapter.body);
                                postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_download_progress), name, index, totalChapters), true));
                                ChapterCacheManager.getInstance().save(bookId, index - 1, sourceType, chapter);
                                result[0] = 1;
                            } else {
                                result[0] = 0;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            result[0] = 0;
                            LogUtils.verboseWithThrowable("download error:", e);
                        }

                        @Override
                        public void onComplete() {
                            if (result[0] == -1) result[0] = 0;
                        }
                    });
        }
        // wait until the subscriber has reported a result, or the service is destroyed, which
        // disposes the request so that no result comes; -1 is then returned.
        while (result[0] == -1 && disposables != null) {
            try {
                Thread.sleep(350);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result[0];
    }


    /**
     * The running task sees the flag before its next chapter, then onDownloadFinished clears the
     * queue list and resets the flag.
     */
    public static void stopDownloads() {
        downloadStopped = true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * appended so that "/books2/x" does not count as inside "/books".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * The OkHttp call is enqueued and this method returns at once, so the AsyncTask's result and
     * the completion message never wait for the file; a new client is built for each book.
     */
    private void downloadRecommendBook(final DownloadQueue queue) {
        final long startTime = System.currentTimeMillis();
        LogUtils.verbose("startTime=" + startTime);
        final Request request = new Request.Builder().url(queue.bookUrl).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtils.verbose("download failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // The path is built from the queue's bookSource, bookId and title, so the
                    // canonical check below keeps the written file under BOOK_DIR; if it fails,
                    // nothing is written.
                    String bookDir = Constant.BOOK_DIR + "/" + queue.recommendBooks.bookSource + "/" + queue.bookId + "/";
                    String filePath = bookDir + "/" + queue.recommendBooks.title;
                    File file = new File(filePath);
                    if (!isInsideDir(new File(Constant.BOOK_DIR), file)) {
                        LogUtils.verbose("download failed");
                        return;
                    }
                    FileUtils.createDir(bookDir);
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    // The sink is closed before the length check, so file.length() counts every
                    // buffered byte.
                    sink.close();

                    // Only files longer than 200 bytes are added to the shelf, marked as local
                    // with their path; a smaller file is left on disk but not shelved.
                    if (file.length() > 200) {
                        Recommend.RecommendBooks bookInShelf = queue.recommendBooks;
                        bookInShelf.path = filePath;
                        bookInShelf.isFromSD = true;
                        BookShelfManager.getInstance().addToShelf(bookInShelf);
                        LogUtils.verbose("download success");
                    } else {
                        LogUtils.verbose("download failed, file size is less than 200!!!");
                    }
                    long endTime = System.currentTimeMillis();
                    LogUtils.verbose("totalTime=" + (endTime - startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.verbose("download failed");
                } finally {
                    // Closing the response releases its connection whether the write succeeded,
                    // threw or returned early.
                    response.close();
                    if (sink != null) sink.close();
                }
            }
        });
    }
}
