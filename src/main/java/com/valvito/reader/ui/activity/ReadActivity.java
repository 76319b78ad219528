/*
 * Runs the book-reading screen. It takes a book from the launching intent and asks the injected
 * presenter for that book's chapter list, choosing the request by the book's source. It passes the
 * chapters and each chapter's content to a PageLoader, which draws pages in the PageView. The
 * loader reports back to update the table of contents, the page seek bar and the loading state,
 * and buttons, touches and volume keys drive it in turn. Lifecycle methods pair each receiver,
 * observer and ad with its release, and save reading progress on every pause. initListeners reads
 * the book, the ad objects and the handler that initData sets up.
 */
package com.valvito.reader.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.daily.reader.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.base.Constant;
import com.valvito.reader.bean.BookMixAToc;
import com.valvito.reader.bean.BookSource;
import com.valvito.reader.bean.ChapterRead;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.support.DownloadMessage;
import com.valvito.reader.bean.support.DownloadProgress;
import com.valvito.reader.bean.support.DownloadQueue;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerBookComponent;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.manager.ReaderSession;
import com.valvito.reader.manager.ReadSettings;
import com.valvito.reader.db.ReadHistoryDatabaseHelper;
import com.valvito.reader.service.DownloadBookService;
import com.valvito.reader.ui.adapter.ChapterTocAdapter;
import com.valvito.reader.ui.contract.ChapterListContract;
import com.valvito.reader.ui.presenter.BookCatalogPresenter;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.BrightnessUtils;
import com.valvito.reader.utils.CacheKeyUtils;
import com.valvito.reader.utils.CacheUtils;
import com.valvito.reader.utils.FileUtils;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.Preferences;
import com.valvito.reader.utils.ScreenUtils;
import com.valvito.reader.utils.SystemUiUtils;
import com.valvito.reader.utils.ToastUtils;
import com.valvito.reader.utils.TimeUtils;
import com.valvito.reader.widget.page.PageLoader;
import com.valvito.reader.widget.page.PageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读界面
 */
public class ReadActivity extends BaseActivity implements ChapterListContract.View2 {
    @BindView(R.id.read_abl_top_menu)
    RelativeLayout mAblTopMenu;
    @BindView(R.id.read_tv_pre_chapter)
    TextView mTvPreChapter;
    @BindView(R.id.read_tv_next_chapter)
    TextView mTvNextChapter;
    @BindView(R.id.read_tv_category)
    TextView mTvCategory;
    @BindView(R.id.read_tv_night_mode)
    TextView mTvNightMode;
    @BindView(R.id.read_tv_setting)
    TextView mTvSetting;
    @BindView(R.id.read_title)
    TextView mTitileView;
    @BindView(R.id.read_tv_page_tip)
    TextView mTvPageTip;
    @BindView(R.id.read_left_menu)
    LinearLayout mLeftmenu;
    @BindView(R.id.tvBookMark)
    TextView tvBookMark;
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout mLlBottomMenu;
    @BindView(R.id.v_night)
    View nightOverlay;

    @BindView(R.id.read_navigation_bar_cover)
    View navBarCover;
    @BindView(R.id.cbFontSwitch)
    AppCompatTextView cbFontSwitch;
    @BindView(R.id.remove_ad)
    TextView remove_ad;

    /*⏬内容区域*/
    PageView pageView;//阅读器核心控件
    /**
     * Its range is the zero-based page indexes of the current chapter and is reset on every
     * page-count change. The thumb position is passed to seekToPage only when the touch ends.
     */
    SeekBar seekBar;
    ListView chapterListView;
    private ReadSettingDialog settingDialog;

    private BookMarkDialog bookMarkDialog;

    /**
     * Created once in initAds and handed to createPageLoader together with the rewarded ad, so
     * initAds has to run before initListeners builds the loader.
     */
    public  InterstitialAd interstitialAd;

    /**动画*/
    private Animation slideTopIn;
    private Animation slideTopOut;
    private Animation slideBottomIn;
    private Animation slideBottomOut;
    private Animation slideLeftIn;
    private Animation slideLeftOut;

    /**
     * Built in initListeners and set to null in onDestroy. The menu, key, seek-bar and callback
     * handlers all use it, so they expect initListeners to have run.
     */
    private PageLoader pageLoader;

    @Inject
    BookCatalogPresenter readPresenter;
    /**
     * Starts as the intent book's _id and is replaced when a picked source carries a non-empty id.
     * Download events and cache checks are matched against it.
     */
    private String bookId;

    private ChapterTocAdapter chapterAdapter;

    AdView adView;

    private AlertDialog chapterErrorDialog;
    private AlertDialog addToShelfDialog;

    /**
     * These are the three settings keys that brightnessObserver listens to. The third is looked up
     * by its raw key name in the same way as the platform constants.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    private NetWorkChangReceiver netWorkReceiver;
    /**
     * Stays true until the banner reports a load or the activity is destroyed. While it is true,
     * each connectivity broadcast can call initAds again.
     */
    private boolean adNotLoaded = true;

    /**
     * Registered only for ACTION_BATTERY_CHANGED. The level extra defaults to 0 when it is missing
     * and is passed unchanged to the loader's battery display.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                final int level = intent.getIntExtra("level", 0);
                pageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            }
        }
    };

    /**
     * Its callbacks arrive through a Handler created together with the activity instance. The
     * one-argument onChange forwards with a null URI, which matches none of the three keys and so
     * ends in the log branch.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Ignores self-caused changes and any change made while the setting dialog reports it
            // is not idle, so the dialog's own adjustments are not applied a second time here.
            if (selfChange || (settingDialog != null && !settingDialog.isIdle())){
                return; //系统设置变化 或 正在调整中
            } else if (brightnessModeUri.equals(uri)) {
                return;
            } else if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                BrightnessUtils.setBrightness(ReadActivity.this, BrightnessUtils.getBrightness(ReadActivity.this));
            } else if (autoBrightnessUri.equals(uri) && BrightnessUtils.isAutoBrightness(ReadActivity.this)){
                BrightnessUtils.syncBrightness(ReadActivity.this);
            } else {
                Log.d("ReadActivity", "亮度调整 其他");
            }
        }
    };

    /**
     * Turns on pageLoader.saveProgress in onPause. It is set in initData before the missing-book
     * check.
     */
    private boolean progressSaveEnabled = false;
    /**
     * Read from ReadSettings at start and flipped by NightMode. It sets the menu button's label
     * and icon and whether nightOverlay is visible.
     */
    private boolean isNightMode = false;
    /**
     * A cached copy of the full-screen setting. It decides whether the navigation bar is hidden
     * and shown along with the status bar, and it is read again when the setting dialog closes or
     * request 1 returns.
     */
    private boolean isFullScreen = false;
    private boolean isBrightnessObserved = false;//亮度是否监听

    private ReadHandler readHandler;
    private Recommend.RecommendBooks recommendBook;
    private String bookSource;
    /**
     * Assigned from recommendBook during a source switch, so it is the same object. In the kanxs
     * branch it is read before bookSource is overwritten, and there it still gives the old source.
     */
    private Recommend.RecommendBooks previousBook;

    /**
     * Read again from pageLoader.getChapterPos() before each use (error check, source pick,
     * download) instead of being kept up to date as the reader moves.
     */
    private int chapterIndex = 0;
    /**
     * A copy of the last list given to showChapters. Its indexes are taken as loader chapter
     * positions for source-picker titles and download ranges.
     */
    private List<BookMixAToc.mixToc.Chapters> chapters = new ArrayList<>();

    /**
     * Set after a rule-based source reload so that the next showChapter redraws the page.
     * resetPageJump, refreshChapter, back handling and exitReader clear it.
     */
    private boolean pageJumpPending = false;
    private boolean chapterSwitchPending = false;
    private AlertDialog downloadDialog;
    private RewardedVideoAd rewardAd;

    public static void start(Context context, Recommend.RecommendBooks recommendBooks) {
        start(context,recommendBooks,false);
    }
    /**
     * A null book is ignored without starting anything. Each branch stores the book's bookSource
     * as the book_source extra, which initData reads back.
     */
    public static void start(Context context, Recommend.RecommendBooks recommendBooks,boolean isFromSD) {
        if (recommendBooks == null) return;
        Intent intent = new Intent(context, ReadActivity.class).
                putExtra("recommendBooksBean", recommendBooks).
                putExtra("isFromSD",isFromSD);
        if ("zhuishu".equals(recommendBooks.bookSource)) {
            intent.putExtra("book_source", "zhuishu");
        } else if ("biqqgg".equals(recommendBooks.bookSource)) {
            intent.putExtra("book_source", "biqqgg");
        } else {
            intent.putExtra("book_source", recommendBooks.bookSource);
        }
        context.startActivity(intent);
    }
    @Override
    protected void injectComponent(AppComponent appComponent) {
        // readPresenter stays null until this injection has run.
        DaggerBookComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this);
    }
    @Override
    public void initData() {
        SystemUiUtils.setupWindow(this);
        // The handler holds the activity only weakly, so queued messages do not keep a finished
        // activity alive.
        readHandler = new ReadHandler(this);
        // Ads are created before the book check so that the loader built in initListeners gets ad
        // objects that are not null.
        initAds();
        recommendBook = (Recommend.RecommendBooks) getIntent().getSerializableExtra("recommendBooksBean");
        if(recommendBook!=null){
            mTitileView.setText(CacheKeyUtils.translate(recommendBook.title,this));
        }
        progressSaveEnabled = true;
        isNightMode = ReadSettings.getInstance().isNightMode();
        isFullScreen = ReadSettings.getInstance().isFullScreenEnabled();
        // With no book the activity finishes. initListeners repeats the same check.
        if (null == recommendBook) {
            finish();
            return;
        }
        bookId = recommendBook._id;
        bookSource = getIntent().getStringExtra("book_source");

        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            String path = Uri.decode(getIntent().getDataString().replace("file://", ""));
            String title = null;
            if(path.lastIndexOf(".")>path.lastIndexOf("/")){
                title = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            }else {
                title = path.substring(path.lastIndexOf("/") + 1);
            }
            // The file is registered as a local book and copied into book storage. The intent book
            // is then replaced by a local one keyed by its title, which sends initListeners down
            // the isFromSD path.
            BookShelfManager.getInstance().addLocalBook(title,recommendBook.bookSource);
            File file = FileUtils.getBookFile(title);
            FileUtils.copyFile(new File(path), file);
            recommendBook = new Recommend.RecommendBooks();
            recommendBook.isFromSD = true;
            recommendBook._id = title;
            recommendBook.title = title;
        }
        // Connectivity broadcasts retry the ads until a banner loads. onDestroy unregisters this
        // receiver.
        netWorkReceiver = new NetWorkChangReceiver();
        IntentFilter netWorkChangFilter = new IntentFilter();
        netWorkChangFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkReceiver,netWorkChangFilter);
        AppInfo.saveState();

        // Registration lets the download event handlers below receive events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        showLoading();
        // Records this book as last read on the shelf and marks a reading session, which onDestroy
        // resets.
        BookShelfManager.getInstance().updateLastRead(bookId, recommendBook.bookSource);
        ReaderSession.setReading(true);
    }

    /**
     * Runs after initData, which reads the book from the intent.
     */
    @Override
    public void initListeners() {
        if (null == recommendBook) {
            finish();
            return;
        }

        pageView = findViewById(R.id.read_pv_page);
        seekBar = findViewById(R.id.read_sb_chapter_progress);

        // On API levels 11 through 17, page drawing uses a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // The settings and bookmark dialogs are given this same loader, so their changes act on
        // the pages shown here.
        pageLoader = pageView.createPageLoader(recommendBook, interstitialAd,rewardAd);

        settingDialog = new ReadSettingDialog(this, pageLoader);
        bookMarkDialog = new BookMarkDialog(this, pageLoader);
        // The chapter adapter has to exist before bindPageLoader, because the loader callbacks and
        // TvCategory use it.
        initChapterList();

        updateNightModeView();

        // 初始化电池
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

        if (ReadSettings.getInstance().isBrightnessAuto()){
            //自动亮度
            BrightnessUtils.syncBrightness(this);
        }

        // Posting delays hiding the system bars until the page view's queue runs, after this setup
        // pass has finished.
        pageView.post(this::hideSystemUiDelayed);

        logSdkVersion();
        updateNavBarCover();
        bindPageLoader();

        // The presenter is attached before any table-of-contents request so that its results reach
        // this view's methods.
        readPresenter.attachView(this, this);
        readPresenter.loadAdInterstitialTime();
        // Local files need no fetch and give the loader a null list. Otherwise bookSource picks
        // the loader. For the kanxs prefix, the rest of the string is the site id, so
        // kanxs_siteId_12 gives 12. Any other value goes by the book's own bookSource, which is
        // either switchsource or falls to the generic loader.
        if (recommendBook.isFromSD) {
            findViewById(R.id.titlebar_tool).setVisibility(View.GONE);
            findViewById(R.id.read_tv_download).setVisibility(View.GONE);
            pageLoader.loadChapters(null, false);
        } else if ("zhuishu".equals(bookSource)) {
            readPresenter.loadZhuishuToc(bookId, "chapters", false);
        } else if ("zhuishu_sw_source".equals(bookSource)) {
            readPresenter.loadSwToc(bookId, "chapters", false);
        } else if ("biqqgg".equals(bookSource)) {
            readPresenter.loadBiqqToc(bookId, false);
        } else if(bookSource.startsWith("kanxs_siteId_")){
            String siteId = bookSource.replace("kanxs_siteId_", "");
            readPresenter.loadKanxsToc(bookId, siteId, false);
        } else if(recommendBook != null){
            if("switchsource".equals(recommendBook.bookSource)){
                readPresenter.loadBooksourceToc(recommendBook, "chapters", false);
            }else {
                readPresenter.loadFanwenToc(recommendBook, "chapters", null);
            }
        }else {
            LogUtils.verbose("getFanwenBookMixATocError recommendBooks is null!");
        }
        // The button shows book_text_font_fanti when the simple-font flag is on and
        // book_text_font_simple when it is off. fontSwitch keeps this same pairing.
        if (AppInfo.isSimpleFontEnabled()){
            cbFontSwitch.setText(R.string.book_text_font_fanti);
        }else {
            cbFontSwitch.setText(R.string.book_text_font_simple);
        }
        // Reading history is written on its own thread with the application context, away from the
        // main thread.
        new ReadHistoryThread(getApplicationContext(), recommendBook).start();
        // A stored reward_threshold above 20 hides the remove-ad button from the start. The
        // default of 1 keeps the button shown.
        if (Preferences.getInstance().getInt("reward_threshold", 1) > 20) {
            remove_ad.setVisibility(View.GONE);
        }
    }

    private void hideSystemUiDelayed(){
        hideSystemUi();
    }

    /**
     * Called from initData and again from NetWorkChangReceiver. The interstitial and rewarded
     * objects are created only once, but each call requests a new banner and interstitial, and a
     * rewarded video only if none is loaded.
     */
    private void initAds(){
        adView = findViewById(R.id.adView);
        if(adView != null){
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdViewListener());
        }
        if(interstitialAd==null){
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_admob_id));
            interstitialAd.setAdListener(new InterstitialAdListener(interstitialAd));
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (rewardAd == null) {
            rewardAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardAd.setRewardedVideoAdListener(new RewardAdListener(rewardAd, this));
        }
        loadRewardAd(rewardAd, this);
    }
    private void loadRewardAd(RewardedVideoAd rewardAd, Context context) {
        if (rewardAd != null && !rewardAd.isLoaded()) {
            LogUtils.error("RewardedVideo.onRewardedVideoAdLoaded loading........");
            rewardAd.loadAd(context.getString(R.string.reward_ad), new AdRequest.Builder().build());
        }
    }

    @Override
    public void showChapters(List<BookMixAToc.mixToc.Chapters> mChapterList,boolean isLoadCache) {
        // Keeps a local copy for chapter titles and download ranges before the loader takes the
        // list. isLoadCache is passed through unchanged.
        chapters.clear();
        chapters.addAll(mChapterList);
        pageLoader.loadChapters(mChapterList,isLoadCache);
    }

    @Override
    public synchronized void showChapter(ChapterRead.Chapter chapter, int currentReadingChapterIndex) {
       refreshChapter(currentReadingChapterIndex);
    }

    @Override
    public void setChapterIndex(int currentReadingChapterIndex) {
        // A report for the chapter currently open that has no cached file counts as a failed load.
        // The dialog is built once and not shown again while visible, and reloadChapter retries
        // only if the loader is still loading. For example, with the loader on chapter 5, index 5
        // without a cache file gives the dialog and a retry, while index 6 only hides the loading
        // indicator.
        dismissLoading();
        chapterIndex = pageLoader.getChapterPos();
        if(currentReadingChapterIndex == chapterIndex && !FileUtils.isChapterCached(bookId, chapterIndex, recommendBook.bookSource)){
            if (chapterErrorDialog == null){
                chapterErrorDialog = buildChapterErrorDialog();
            }
            if (!chapterErrorDialog.isShowing()){
                chapterErrorDialog.show();
            }
            reloadChapter();
        }
    }

    /**
     * Choosing leave closes the reader. Choosing retry restarts the whole activity with its
     * current intent instead of reloading a single chapter.
     */
    private AlertDialog buildChapterErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("獲取章節內容出錯");
        builder.setMessage(R.string.book_read_chaptor_error);
        builder.setNegativeButton(R.string.book_read_chaptor_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReadActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.book_read_chaptor_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (chapterErrorDialog != null && chapterErrorDialog.isShowing()){
                    chapterErrorDialog.dismiss();
                }
                ReadActivity.this.reloadActivity();
            }
        });
       return builder.create();
    }

    /**
     * Transitions are suppressed around both the finish and the start, so the restart appears to
     * happen in place.
     */
    private void reloadActivity(){
        Intent intent = getIntent();
        overridePendingTransition(0,0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0,0);
        startActivity(intent);
    }

    private void logSdkVersion() {
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * The cover is sized to the navigation bar height minus 8 dp when the bar is taller than that
     * margin. For example, a 126 px bar with 8 dp equal to 24 px gives 102 px. A positive height
     * at or below the margin is used as it is, and a height of 0 hides the cover.
     */
    private void updateNavBarCover() {
        int height = ScreenUtils.getNavBarHeight();
        int margin = ScreenUtils.dpToPx(8);
        if (height > margin){
            height = height - margin;
        }
        if (height > 0){
            navBarCover.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = navBarCover.getLayoutParams();
            params.height = height;
            navBarCover.setLayoutParams(params);
        }else {
            navBarCover.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("ReadActivity", "onWindowFocusChanged: " + mAblTopMenu.getMeasuredHeight());
    }

    private void updateNightModeView() {
        if (isNightMode) {
            mTvNightMode.setText(CacheKeyUtils.translate(R.string.book_read_mode_day_manual_setting));
            Drawable drawableTop = ContextCompat.getDrawable(this, R.drawable.ic_menu_mode_day_manual);
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        } else {
            mTvNightMode.setText(CacheKeyUtils.translate(R.string.book_read_mode_night_manual_setting));
            Drawable drawableTop = ContextCompat.getDrawable(this, R.drawable.ic_menu_mode_night_normal);
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        }
        updateNightOverlay();
    }

    private void initChapterList() {
        chapterListView = findViewById(R.id.read_iv_category);
        chapterAdapter = new ChapterTocAdapter(bookId,recommendBook.isFromSD);
        chapterListView.setAdapter(chapterAdapter);
        chapterListView.setFastScrollEnabled(true);
    }

    /**
     * Unregisters first so the observer is never attached twice, then watches the three keys
     * without descendants. If registration fails, the error is logged and the flag stays false, so
     * onStart tries again.
     */
    private void registerBrightnessObserver() {
        try {
            if (brightnessObserver!= null && !isBrightnessObserved) {
                final ContentResolver resolver = getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                resolver.registerContentObserver(brightnessModeUri,
                        false, brightnessObserver);
                resolver.registerContentObserver(brightnessUri,
                        false, brightnessObserver);
                resolver.registerContentObserver(autoBrightnessUri,
                        false, brightnessObserver);
                isBrightnessObserved = true;
            }
        } catch (Throwable e) {
            LogUtils.verboseWithTag("ReadActivity","register mBrightObserver error! " + e);
        }
    }

    private void unregisterBrightnessObserver() {
        try {
            if (brightnessObserver != null && isBrightnessObserved){
                getContentResolver().unregisterContentObserver(brightnessObserver);
                isBrightnessObserved = false;
            }
        } catch (Throwable e) {
            LogUtils.verboseWithTag("ReadActivity","unregister BrightnessObserver error! " + e);
        }
    }


    private void bindPageLoader() {
        pageLoader.setPageLoadListener(new PageLoader.PageLoadListener() {
            @Override
            public void onChapterChanged(int pos) {
                chapterAdapter.setSelectedPosition(pos);
            }

            @Override
            public void onChaptersRequested(List<BookMixAToc.mixToc.Chapters> chapters) {
                for (BookMixAToc.mixToc.Chapters chapter : chapters) {
                    if (!"zhuishu".equals(recommendBook.bookSource) && !"zhuishu_sw_source".equals(recommendBook.bookSource)) {
                        if ("biqqgg".equals(bookSource)) {
                            readPresenter.loadBiqqChapter(bookId, chapter.id, chapter.sequenceId);
                        } else if(bookSource.startsWith("kanxs_siteId_")){
                            readPresenter.loadKanxsChapter(bookId, chapter.id, "", "" + chapter.sourceId, chapter.sequenceId);
                        } else if("switchsource".equals(recommendBook.bookSource)) {
                            chapter.bookId = recommendBook._id;
                            chapter.sourceType = recommendBook.bookSource;
                            readPresenter.loadSourceChapter(chapter, chapter.sequenceId);
                        } else {
                            chapter.bookId = recommendBook._id;
                            chapter.sourceType = recommendBook.bookSource;
                            readPresenter.loadFanwenChapter(chapter, chapter.sequenceId);
                        }

                    } else {
                        readPresenter.loadChapterContent(chapter.link, chapter.sequenceId, recommendBook._id, recommendBook.bookSource);
                    }
                }
                // Message 1 scrolls the table of contents to the loader's current chapter once the
                // requests have gone out.
                if (readHandler != null){
                    readHandler.sendEmptyMessage(1);
                }
                mTvPageTip.setVisibility(View.GONE);
            }

            @Override
            public void onLoadComplete() {
                dismissLoading();
            }

            @Override
            public void onChapterListLoaded(List<BookMixAToc.mixToc.Chapters> chapters) {
                final Context ctx = pageView.getContext();
                for (BookMixAToc.mixToc.Chapters chapter : chapters) {
                    chapter.title = CacheKeyUtils.translate(chapter.title, ctx);
                }
                chapterAdapter.setItems(chapters);
                TextView textView = findViewById(R.id.read_iv_chapter_count);
                if (textView != null && chapters != null) {
                    textView.setText(String.format(getString(R.string.read_book_chapter_count), chapters.size()));
                }
            }

            @Override
            public void onPageCountChanged(int chapterPageCount) {
                // 重置 SeekBar
                seekBar.setMax(Math.max(0, chapterPageCount - 1));
                seekBar.setProgress(0);

                if (pageLoader.getStatus() == PageLoader.STATUS_LOADING
                        || pageLoader.getStatus() == PageLoader.STATUS_ERROR) {
                    seekBar.setEnabled(false);
                } else {
                    seekBar.setEnabled(true);
                }
            }

            @Override
            public void onPageChanged(int pos) {
                if (seekBar == null){
                    return;
                }
                // The update is posted to run on the UI thread. seekBar is checked again inside
                // because onDestroy may set it to null before the post runs.
                seekBar.post(() ->
                        updateSeekBar(pos));
            }

            private void updateSeekBar(int pos) {
                if (seekBar != null){ //should check null again
                    seekBar.setProgress(pos);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip is shown 1-based, and only while the bottom menu is open. For example,
                // progress 0 with a maximum of 11 reads 1/12.
                if (mLlBottomMenu.getVisibility() == View.VISIBLE) {
                    mTvPageTip.setText((progress+1) + "/" + (ReadActivity.this.seekBar.getMax()+1));
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = ReadActivity.this.seekBar.getProgress();
                // Seeks only when no chapter is loading and the position differs from the current
                // page, so letting go on the current page does nothing.
                if (pageLoader != null && !pageLoader.isChapterLoading() && progress != pageLoader.getPageIndex()) {
                    pageLoader.seekToPage(progress);
                }
                mTvPageTip.setVisibility(View.GONE);
            }
        });
        pageView.setTouchListener(new ReadTouchListener(this));
        settingDialog.setOnDismissListener(this::onSettingDismiss);
        if (bookMarkDialog!=null) {
            bookMarkDialog.setOnDismissListener(this::onBookMarkDismiss);
        }
    }

    private void onSettingDismiss(DialogInterface dialog) {
        // Reads the full-screen setting again, since the setting dialog may have changed it,
        // before the bars are hidden.
        isFullScreen = ReadSettings.getInstance().isFullScreenEnabled();
        hideSystemUi();
    }

    private void onBookMarkDismiss(DialogInterface dialog) {
        hideSystemUi();
    }

    @OnClick(R.id.read_tv_category)
    public void TvCategory() {
        // toggleMenu runs first because it hides the left menu if that menu is visible. Making the
        // left menu visible afterwards keeps it open.
        if(chapterAdapter.getCount() > 0){
            chapterListView.setSelection(pageLoader.getChapterPos());
        }
        toggleMenu(true);
        mLeftmenu.setVisibility(View.VISIBLE);
        mLeftmenu.startAnimation(slideLeftIn);
    }

    @OnItemClick(R.id.read_iv_category)
    public void CategoryItemClick(int position) {
        if (mLeftmenu.getVisibility() == View.VISIBLE) {
            mLeftmenu.setVisibility(View.GONE);
            mLeftmenu.startAnimation(slideLeftOut);
        }
        pageLoader.jumpToChapter(position);
    }

    @OnClick(R.id.tvBookMark)
    public void showBookMarkDialog() {
        // A new dialog is built on every tap, replacing the one made in initListeners, and it gets
        // the same dismiss hook.
        toggleMenu(false);
        bookMarkDialog = new BookMarkDialog(this,pageLoader);
        bookMarkDialog.setOnDismissListener(this::onBookMarkDismiss);
        bookMarkDialog.show();
    }

    @OnClick(R.id.read_tv_setting)
    public void showSettingDialog() {
        toggleMenu(false);
        settingDialog.show();
    }

    @OnClick(R.id.read_tv_pre_chapter)
    public void PreChapter() {
        // The table-of-contents selection changes only when the loader reports that the skip
        // happened, for example not at the first or last chapter.
        if (pageLoader.skipToPrevChapter()) {
            chapterAdapter.setSelectedPosition(pageLoader.getChapterPos());
        }
    }

    @OnClick(R.id.read_tv_next_chapter)
    public void NextChapter() {
        if (pageLoader.skipToNextChapter()) {
            chapterAdapter.setSelectedPosition(pageLoader.getChapterPos());
        }
    }

    @OnClick(R.id.read_tv_night_mode)
    public void NightMode() {
        if (isNightMode) {
            isNightMode = false;
        } else {
            isNightMode = true;
        }
        pageLoader.setNightMode(isNightMode);
        updateNightModeView();
    }

    @OnTouch(R.id.read_abl_top_menu)
    public boolean TopMenuTouch() {
        // Takes every touch on the top bar so that none passes through to the views behind it.
        return true;
    }
    @OnClick(2131296618)
    public void ToCategoryEnd() {
        // Scrolls to the end only when there are more than 18 entries. The toast shows either way.
        if(chapterListView != null && chapterAdapter != null && chapterAdapter.getCount() > 18){
            chapterListView.setSelection(chapterAdapter.getCount());
        }
        ToastUtils.show("已滑到底部！");
    }
    private class ReadTouchListener implements PageView.PageTouchListener {
        WeakReference<Activity> activityRef;
        ReadTouchListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean isTapAllowed() {
            // A tap reaches the page only when closeTopPanel found nothing to close.
            return !closeTopPanel();
        }

        @Override
        public void onLongPress() {

        }

        @Override
        public void onMenuToggle() {
            toggleMenu(true);
        }

        @Override
        public void onTouchDown() {
        }

        @Override
        public void onTouchUp() {
        }
    }

    @Override
    public void resetPageJump() {
        // Lets the presenter cancel a pending redraw without going through refreshChapter.
        pageJumpPending = false;
    }

    public void refreshChapter(int position) {
        // Asks for a redraw (message 2) when the reported chapter is the one still loading, or
        // when a page jump is pending. For example, if the loader is loading chapter 3, position 3
        // triggers a redraw and position 4 only refreshes the table of contents.
        final boolean chapterLoading = pageLoader.getStatus() == PageLoader.STATUS_LOADING && position == pageLoader.getChapterPos() ;
        if (chapterLoading || pageJumpPending) {
            if (readHandler != null){
                readHandler.sendEmptyMessage(2);
            }
            pageJumpPending = false;
        }
        chapterAdapter.notifyDataSetChanged();//目录刷新
    }

    public void reloadChapter() {
        if (pageLoader.getStatus() == PageLoader.STATUS_LOADING) {
            pageLoader.reloadCurrentChapter();
        }
    }

    /**
     * Message 1 scrolls the table-of-contents list and message 2 redraws the page. Both do nothing
     * once the activity has been collected, and onDestroy removes any that are pending.
     */
    private static class ReadHandler extends Handler {
        WeakReference<ReadActivity> activityRef;
        ReadHandler(ReadActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReadActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    if (activity != null){
                        activity.chapterListView.setSelection(activity.pageLoader.getChapterPos());//自动选中为当前章，加载时
                    }
                    break;
                case 2://主要是重新绘章
                    if (activity != null){
                        activity.pageLoader.refreshPage();
                    }
                    break;
            }
        }
    }

    /**
     * Closes one layer per tap, in this order: top and bottom menus, settings dialog, bookmark
     * dialog, left menu. It returns true when a menu or dialog was closed, so the tap is used up.
     * Closing the left menu returns false, so that tap still reaches the page.
     */
    private boolean closeTopPanel() {
        hideSystemUi();
        if (mAblTopMenu.getVisibility() == View.VISIBLE){
            toggleMenu(true);
            return true;
        }
        if (settingDialog.isShowing()) {
            settingDialog.dismiss();
            return true;
        }
        if(bookMarkDialog!=null&&bookMarkDialog.isShowing()){
            bookMarkDialog.dismiss();
            bookMarkDialog = null;
            return true;
        }
        if (mLeftmenu.getVisibility() == View.VISIBLE) {
            mLeftmenu.setVisibility(View.GONE);
            mLeftmenu.startAnimation(slideLeftOut);
            return false;
        }
        return false;
    }

    @OnClick(2131296487)
    public void BackImg() {
        exitReader();
    }

    @Override
    public void onBackPressed() {
        // With the menu open and full screen off, back only closes the menu. With full screen on
        // it goes on to exitReader. With the menu closed, an open settings or bookmark dialog is
        // dismissed first.
        pageJumpPending = false;
        if (mAblTopMenu.getVisibility() == View.VISIBLE){
            if (!ReadSettings.getInstance().isFullScreenEnabled()) {
                toggleMenu(true);
                return;
            }
        } else {
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
                return;
            }
            if(bookMarkDialog!=null&&bookMarkDialog.isShowing()){
                bookMarkDialog.dismiss();
                bookMarkDialog = null;
                return;
            }
        }
        exitReader();
    }

    private void exitReader(){
        pageJumpPending = false;
        // A book not yet on the shelf, checked by id and author, gets the add prompt, and both of
        // its buttons finish the activity. A shelved book takes the normal back path.
        if (!BookShelfManager.getInstance().isInShelf(recommendBook._id , recommendBook.author)) {
            showAddToShelfDialog(recommendBook);
        } else {
            finishActivity();
        }
    }

    private void showAddToShelfDialog(final Recommend.RecommendBooks book) {
        // The dialog is built once and reused. Accepting stamps the reading time and the update
        // time with millisecond precision before adding the book to the shelf.
        if (addToShelfDialog == null ) {
            addToShelfDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.book_read_add_book))
                    .setMessage(getString(R.string.book_read_would_you_like_to_add_this_to_the_book_shelf))
                    .setPositiveButton(getString(R.string.book_read_join_the_book_shelf), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            book.recentReadingTime = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                            book.updated = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                            BookShelfManager.getInstance().addToShelf(book);
                            ReadActivity.this.finish(); //after add to shelf, quit
                        }
                    })
                    .setNegativeButton(getString(R.string.book_read_not), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ReadActivity.this.finish(); //for not add to shelf, quit
                        }
                    }).create();
        }
        if (!addToShelfDialog.isShowing()) {
            addToShelfDialog.show();
        }
    }

    private void finishActivity(){
        // Goes straight to the base back handling, bypassing this class's onBackPressed override.
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer is registered only between onStart and onStop, so changes made while the
        // screen is hidden are not followed.
        registerBrightnessObserver();//手机设置改变了,就同步改变
    }

    @Override
    protected void onResume() {
        if (rewardAd != null) {
            rewardAd.resume(this);
        }
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (rewardAd != null) {
            rewardAd.pause(this);
        }
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Progress is saved on every pause, after the ads are paused.
        if (progressSaveEnabled){
            pageLoader.saveProgress();
        }
        AppInfo.saveState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBrightnessObserver();
        AppInfo.saveState();
    }

    @Override
    protected void onDestroy() {
        // Releases ads first, then the session state, the battery receiver (errors ignored),
        // pending messages, the presenter, the loader, EventBus and the network receiver, and then
        // drops views and dialogs.
        if(rewardAd != null) {
            rewardAd.setRewardedVideoAdListener(null);
            rewardAd.destroy(this);
            rewardAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if(adView != null){
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        interstitialAd = null;
        super.onDestroy();
        AppInfo.saveState();
        ReaderSession.reset();
        ReaderSession.setReading(false);
        try {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }catch (Exception ignored){}

        if (readHandler != null) {
            readHandler.removeMessages(1);
            readHandler.removeMessages(2);
        }
        if(readPresenter != null){
            readPresenter.detachView();
            readPresenter = null;
        }
        if(pageLoader != null){
            pageLoader.close();
        }
        pageLoader = null;
        EventBus.getDefault().unregister(this);
        // Clearing this flag stops a late connectivity broadcast from calling initAds on a
        // destroyed activity.
        adNotLoaded = false;
        if(netWorkReceiver != null){
            unregisterReceiver(netWorkReceiver);
            netWorkReceiver = null;
        }
        readHandler = null;
        brightnessObserver = null;
        settingDialog = null;
        bookMarkDialog = null;
        slideTopIn = null;
        slideTopOut = null;
        slideBottomIn = null;
        slideBottomOut = null;
        slideLeftIn = null;
        slideLeftOut = null;
        chapterErrorDialog = null;
        addToShelfDialog = null;
        downloadDialog = null;
        if(chapters != null){
            chapters.clear();
            chapters = null;
        }
        if(chapterAdapter != null){
            chapterAdapter.clear();
            chapterAdapter = null;
        }
        pageView = null;
        if (seekBar != null){
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        if (mAblTopMenu != null){
            mAblTopMenu.setOnTouchListener(null);
        }
        if (chapterListView != null){
            chapterListView.setAdapter(null);
            chapterListView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume-key paging on, the volume keys turn pages and the loader's return value
        // decides whether the key counts as handled. Otherwise the key keeps its default
        // behaviour.
        boolean volumeKeyPage = ReadSettings.getInstance().isVolumeKeyPage();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volumeKeyPage) {
            return pageLoader.prevPage();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volumeKeyPage) {
            return pageLoader.nextPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemUiUtils.hideStatusBar(this);
        // Request 1 reads the full-screen setting again and resizes the navigation-bar cover only
        // when the setting changed.
        if (requestCode == 1) {
            final boolean current = ReadSettings.getInstance().isFullScreenEnabled();
            if (isFullScreen != current){
                isFullScreen = current;
                updateNavBarCover();
            }
            if (isFullScreen){
                SystemUiUtils.hideNavigationBar(this);
            }else {
                SystemUiUtils.restoreSystemUi(this);
            }
        }else if(requestCode == 2) {
            // Request 2 carries the source picked after onClickSource. A result without data
            // changes nothing.
            if (data == null) {
                return;
            }
            BookSource bookSource = (BookSource) data.getSerializableExtra("source");
            // A non-empty source id replaces both bookId and the book's _id. previousBook is taken
            // after this and, being the same object, it also sees every later change.
            if (!TextUtils.isEmpty(bookSource._id)) {
                bookId = bookSource._id;
                recommendBook._id = bookId;
            }
            previousBook = recommendBook;
            if(!TextUtils.isEmpty(bookSource.cover)){
                recommendBook.cover = bookSource.cover;
            }
            showLoading();
            // Each source branch rewrites bookSource and lastChapter, then reloads the table of
            // contents with true as the last argument. biqqgg_sw_source instead loads only the
            // current chapter by rule, keeps the book's old source and sets pageJumpPending so
            // that showChapter redraws.
            if ("zhuishu".equals(bookSource.source)) {
                recommendBook.bookSource = "zhuishu";
                recommendBook.lastChapter = bookSource.lastChapter;
                readPresenter.loadZhuishuToc(bookId, "chapters", true);
            } else if ("zhuishu_sw_source".equals(bookSource.source)) {
                recommendBook.bookSource = "zhuishu_sw_source";
                recommendBook.lastChapter = bookSource.lastChapter;
                readPresenter.loadSwToc(bookId, "chapters", true);
            } else if ("biqqgg".equals(bookSource.source)) {
                recommendBook.bookSource = "biqqgg";
                recommendBook.lastChapter = bookSource.lastChapter;
                readPresenter.loadBiqqToc(bookId, true);
            } else if ("biqqgg_sw_source".equals(bookSource.source)) {
                readPresenter.loadRuleChapter(bookSource.sourceBqgRule,this.recommendBook.bookSource,bookId,chapterIndex); //加载当前章
                pageJumpPending=true;
            } else if (bookSource.source.startsWith("kanxs_siteId_")){
                // 原書源 zhuishu 不是完整圖片地址,需要補域名部分.
                if(previousBook.bookSource.equals("zhuishu") && this.recommendBook.cover != null && !this.recommendBook.cover.startsWith("http")) {
                    this.recommendBook.cover = "https://statics.zhuishushenqi.com" + this.recommendBook.cover;
                }
                recommendBook.bookSource = bookSource.source;
                recommendBook.lastChapter = bookSource.lastChapter;
                readPresenter.loadKanxsToc(bookId,""+bookSource.sourceId , true);
            } else {
                // Any other source stores its link as the book path and its sourceId in
                // latelyFollower, then uses the generic source loader.
                recommendBook.bookSource = bookSource.source;
                recommendBook.path = bookSource.link;
                recommendBook.latelyFollower = bookSource.sourceId;
                readPresenter.loadBooksourceToc(recommendBook,"chapters", true);
            }
            // Keeps the field in step so that later chapter requests in onChaptersRequested use
            // the new source.
            this.bookSource = recommendBook.bookSource;
        }
    }

    @OnClick(R.id.cbFontSwitch)
    public void fontSwitch(View view){
        // Flips the simple-font flag and sets the label to match. For example, with the flag on
        // the label reads fanti, and one tap turns the flag off and shows simple.
        if (view instanceof TextView){
            TextView tv = (TextView) view;
            boolean isTraditional = AppInfo.isSimpleFontEnabled();
            setTraditionalFont(!isTraditional);
            if(isTraditional){
                tv.setText(R.string.book_text_font_simple);
            }else {
                tv.setText(R.string.book_text_font_fanti);
            }
        }
    }

    @OnClick(R.id.remove_ad)
    public void removeAd(){
        // The button is hidden only when showRewardDialog returns true.
        if(AppInfo.showRewardDialog(this,rewardAd)) {
            remove_ad.setVisibility(View.GONE);
        }
    }
    
    private void setTraditionalFont(boolean isTraditional){
        AppInfo.setSimpleFont(isTraditional);
        // Progress is saved before the page is redrawn with the new font setting.
        pageLoader.saveProgress();
        pageLoader.refreshPage();
    }

    @OnClick(R.id.tvBookReadSource)
    public void onClickSource() {
        // The current chapter title is sent to the source picker when the list has that index. Any
        // exception leaves it null. The result returns as request 2.
        chapterIndex = pageLoader.getChapterPos();
        String chapterName = null;
        try {
            chapterName = chapters.get(chapterIndex).title;
        } catch (Exception e) {
            // ignore
        }
        BookSourceActivity.start(this, recommendBook, chapterName, 2);
    }

    @OnClick(2131296738)
    public void onFreshSource() {
       reloadActivity();
    }

    /**
     * Requests a new interstitial every time one closes, so one is ready for the next download
     * tap.
     */
    private class InterstitialAdListener extends AdListener {
        InterstitialAd interstitialAd;
        InterstitialAdListener(InterstitialAd interstitialAd){
            this.interstitialAd = interstitialAd;
        }
        @Override
        public void onAdClosed() {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private class AdViewListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            String errorReason = "";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "error_code_internal_error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "error_code_invalid_request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "error_code_network_error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "error_code_no_fill";
                    break;
                default:
                    errorReason = errorCode + "";
                    break;
            }
            LogUtils.error("AdView.onAdFailedToLoad " + errorReason);
        }
        @Override
        public void onAdLoaded() {
            LogUtils.error("onAdLoaded");
            // A successful load stops NetWorkChangReceiver from retrying.
            adNotLoaded = false;
        }
        @Override
        public void onAdClosed() {}
    }

    /**
     * The remove-ad button follows whether a video is available: it is shown when one loads and
     * hidden when a load fails, and closing a video starts a new load.
     */
    private class RewardAdListener implements RewardedVideoAdListener {
        RewardedVideoAd rewardAd;
        Context context;
        RewardAdListener(RewardedVideoAd rewardAd, Context context) {
            this.rewardAd = rewardAd;
            this.context = context;
        }
        @Override
        public void onRewardedVideoAdLoaded() {
            remove_ad.setVisibility(View.VISIBLE);
            LogUtils.error("RewardedVideo.onRewardedVideoAdLoaded ");
        }
        @Override
        public void onRewardedVideoAdOpened() {}
        @Override
        public void onRewardedVideoStarted() {}
        @Override
        public void onRewardedVideoAdClosed() {
            loadRewardAd(rewardAd, context);
        }
        @Override
        public void onRewarded(RewardItem reward) {
            try{
                LogUtils.verbose("robin onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
                // The reward amount is stored as text under a fixed cache key, with 960 passed as
                // the cache's time argument. Any failure is only logged.
                String cacheValue = reward.getAmount()+"";
                CacheUtils.getCache(context, "reward_cache_name").put("reward_cache_key", cacheValue, 960);
                ToastUtils.makeText(R.string.reward_success_toast_text, Toast.LENGTH_LONG).show();
            }catch (Exception e){
                LogUtils.verboseWithThrowable("onRewarded",e);
            }
        }
        @Override
        public void onRewardedVideoAdLeftApplication() {}
        @Override
        public void onRewardedVideoCompleted() {
            LogUtils.error("RewardedVideo.onRewardedVideoCompleted ");
        }
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            String errorReason = "";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "error_code_internal_error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "error_code_invalid_request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "error_code_network_error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "error_code_no_fill";
                    break;
                default:
                    errorReason = errorCode + "";
                    break;
            }
            remove_ad.setVisibility(View.GONE);
            LogUtils.error("RewardedVideo.onAdFailedToLoad " + errorReason);
        }
    }


    @OnClick(R.id.read_tv_download)
    public void downloadBook(){
        chapterIndex = pageLoader.getChapterPos();
        // With rewards enabled and an interstitial loaded, the ad is shown only on an even chapter
        // index, so index 4 shows it and index 5 does not. The download service then starts, as a
        // foreground service on Android O and later, and any failure to start is ignored.
        if(AppInfo.isRewardEnabled(this) && interstitialAd!=null && interstitialAd.isLoaded()&& chapterIndex %2 == 0) {
            interstitialAd.show();
        }
        try {
            Intent intent = new Intent(getApplicationContext(), DownloadBookService.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }catch (Exception e){}
        // The dialog is built once, and each choice reads the chapter position at the moment of
        // the tap.
        if (downloadDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String[] items = null;
            if(!"".equals(recommendBook.path)&&!recommendBook.isFromSD){
                items = new String[]{getString(R.string.book_read_download_10_chapters)
                        , getString(R.string.book_read_download_15_chapters)
                        ,getString(R.string.book_read_download_20_chapters)
                        };
            }else {
                items = new String[]{getString(R.string.book_read_download_10_chapters)
                        , getString(R.string.book_read_download_15_chapters)
                        ,getString(R.string.book_read_download_20_chapters)};
            }
            builder.setTitle(R.string.book_read_download_text)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // process download choose here
                            chapterIndex = ReadActivity.this.pageLoader.getChapterPos();
                            DownloadQueue downloadQueue = null;
                            switch (which) {
                                case 3:
                                    downloadQueue = new DownloadQueue(ReadActivity.this.bookId,ReadActivity.this.chapters,0,Integer.MAX_VALUE,ReadActivity.this.recommendBook.bookSource);
                                    String filePath = Constant.DOWNLOAD_PATH+"/"+ReadActivity.this.recommendBook.bookSource+"/"+ReadActivity.this.bookId+"/"+recommendBook.title;
                                    downloadQueue.bookUrl = ReadActivity.this.recommendBook.path;
                                    downloadQueue.filePath = filePath;
                                    downloadQueue.recommendBooks = recommendBook;
                                    DownloadBookService.postDownloadQueue(downloadQueue);
                                    break;
                                case 2:
                                    // Choices 0, 1 and 2 queue the next 10, 15 or 20 chapters
                                    // after the current one, with the end capped at the list size.
                                    // For example, with 100 chapters and index 95, choice 2 gives
                                    // a start of 96 and an end of min(116, 100), which is 100.
                                    int endPos = 20+ ReadActivity.this.chapterIndex+1;
                                    if (endPos > chapters.size()){
                                        endPos = chapters.size();
                                    }
                                    downloadQueue = new DownloadQueue(ReadActivity.this.bookId,ReadActivity.this.chapters,chapterIndex+1,endPos,ReadActivity.this.recommendBook.bookSource);
                                    DownloadBookService.postDownloadQueue(downloadQueue);
                                    break;
                                case 1:
                                    int endPos1 = 15+chapterIndex+1;
                                    if (endPos1 > chapters.size()){
                                        endPos1 = chapters.size();
                                    }
                                    downloadQueue = new DownloadQueue(ReadActivity.this.bookId,ReadActivity.this.chapters,chapterIndex+1,endPos1,ReadActivity.this.recommendBook.bookSource);
                                    DownloadBookService.postDownloadQueue(downloadQueue);
                                    break;
                                case 0:
                                    int endPos2 = 10+chapterIndex+1;
                                    if (endPos2 > chapters.size()){
                                        endPos2 = chapters.size();
                                    }
                                    downloadQueue = new DownloadQueue(ReadActivity.this.bookId,ReadActivity.this.chapters,chapterIndex+1,endPos2,ReadActivity.this.recommendBook.bookSource);
                                    DownloadBookService.postDownloadQueue(downloadQueue);
                                    break;
                            }
                        }
                    });
           downloadDialog = builder.create();
        }
        if (!downloadDialog.isShowing()) {
           downloadDialog.show();
           // Opening the dialog also toggles the menus, which closes them if they are open.
           toggleMenu(true);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void downloadMessage(DownloadMessage downloadMessage){
        // Only messages for this book are shown. A completed download refreshes the cached-chapter
        // display in the table of contents and hides the progress tip.
        if (bookId.equals(downloadMessage.bookId)){
            ToastUtils.show(downloadMessage.message);
            if (downloadMessage.isComplete){
                chapterAdapter.notifyDataSetChanged();
                mTvPageTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each chapter a download of this book stores, shown in the page tip until the download ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void downloadProgress(DownloadProgress progress){
        // Updates with display set to false are ignored. The tip stays until a completion message,
        // a menu close or a seek hides it.
        if (bookId.equals(progress.bookId) && progress.display){
            mTvPageTip.setText(progress.message);
            mTvPageTip.setVisibility(View.VISIBLE);
        }
    }
    private void updateNightOverlay(){
        try {
            if (isNightMode) {
                nightOverlay.setVisibility(View.VISIBLE);
            } else {
                nightOverlay.setVisibility(View.GONE);
            }
        }catch (Exception e){
            nightOverlay.setVisibility(View.GONE);
        }
    }
    /**
     * Flips the top and bottom menus together. Closing animates them out, hides the page tip and
     * hides the system bars only when asked. Opening always shows the bars through showSystemUi.
     * The left menu is closed in both cases.
     */
    private void toggleMenu(boolean hideSystemBars) {
        // Animations are loaded on the first toggle. Until then the slide fields are null, which
        // is why TvCategory calls toggleMenu before it uses slideLeftIn.
        initAnimation();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            mAblTopMenu.startAnimation(slideTopOut);
            mLlBottomMenu.startAnimation(slideBottomOut);
            mAblTopMenu.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);
            if(hideSystemBars){
                hideSystemUi();
            }
        } else {
            mAblTopMenu.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            mAblTopMenu.startAnimation(slideTopIn);
            mLlBottomMenu.startAnimation(slideBottomIn);
            showSystemUi();
        }
        if (mLeftmenu.getVisibility() == View.VISIBLE) {
            mLeftmenu.setVisibility(View.GONE);
            mLeftmenu.startAnimation(slideLeftOut);
        }
    }

    private void showSystemUi(){
        SystemUiUtils.showStatusBar(this);
        // The navigation bar is changed only in full screen. Otherwise only the status bar is
        // shown or hidden.
        if (isFullScreen){
            SystemUiUtils.showNavigationBar(this);
        }
    }
    private void hideSystemUi(){
        SystemUiUtils.hideStatusBar(this);
        if (isFullScreen){
            SystemUiUtils.hideNavigationBar(this);
        }
    }

    private void initAnimation() {
        if (slideTopIn == null) {
            slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
            slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);

            slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
            slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

            slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
            slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

            // The out animations and the left-in animation are set to 200 ms, while slideTopIn and
            // slideBottomIn keep the durations from their resources.
            slideTopOut.setDuration(200);
            slideBottomOut.setDuration(200);
            slideLeftIn.setDuration(200);
            slideLeftOut.setDuration(200);
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete() {
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }
    @Override
    public void initToolbar() {
    }

    /**
     * 后台保存阅读历史记录的线程
     */
    private static class ReadHistoryThread extends Thread {
        Context context;
        Recommend.RecommendBooks recommendBook;
        ReadHistoryThread(Context context,Recommend.RecommendBooks recommendBook){
            this.context = context;
            this.recommendBook = recommendBook;
        }
        @Override
        public void run(){
            ReadHistoryDatabaseHelper helper = new ReadHistoryDatabaseHelper(context);
            // The book object is shared with the activity, so stamping readTime here changes that
            // field there too, from this background thread.
            recommendBook.readTime = System.currentTimeMillis();
            helper.saveHistory(recommendBook);
            helper.close();
        }
    }
    public class NetWorkChangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Retries ads only while no banner has loaded. With no active network info, or if the
            // lookup throws, the network counts as available and initAds runs.
            if (adNotLoaded ){
                boolean isNetworkAvailable = true;
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo net = connectivityManager.getActiveNetworkInfo();
                    if (net != null) {
                        isNetworkAvailable = net.isAvailable();
                        LogUtils.verbose("isNetworkAvailable:" + isNetworkAvailable);
                    }
                }catch (Exception e){
                }
                if (isNetworkAvailable){
                    initAds();
                }
            }

        }
    }

}
