/*
 * Connects the reading screen's layout to ReadActivity. The constructor looks up each required
 * view in source, stores it in the activity's fields and attaches touch, click or item-click
 * listeners that call back into the activity. Each view that gets a listener is also kept in a
 * field of this object so that unbind can later detach that listener. unbind runs after
 * construction: it nulls the activity's view fields, removes all 15 listeners and drops the kept
 * views, and a second call throws. All of this is marked for the UI thread.
 */
package com.valvito.reader.ui.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.daily.reader.R;

/**
 * Holds target only until unbind; a null target is what marks the bindings as cleared.
 */
public class ReadActivity_ViewBinding implements Unbinder {
    private ReadActivity target;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public ReadActivity_ViewBinding(final ReadActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is not a
        // LinearLayout. A layout missing any of these ids therefore fails here, at bind time,
        // rather than later on a null field.
        target.mLeftmenu = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.read_left_menu, "field 'mLeftmenu'", LinearLayout.class);
        // A view that has both a field and a method is found once as a plain View and then cast
        // for the field. Its description string names both users, so an error about a missing view
        // points at each of them.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_abl_top_menu, "field 'mAblTopMenu' and method 'TopMenuTouch'");
        target.mAblTopMenu = butterknife.internal.Utils.castView(view, R.id.read_abl_top_menu, "field 'mAblTopMenu'", RelativeLayout.class);
        // Kept so that unbind can remove the touch listener. That listener captures target, so
        // removing it drops the listener's reference to the activity.
        topMenuView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // Returns the activity's answer directly: true consumes the touch, and false lets
                // the event continue to the view's own handling.
                return target.TopMenuTouch();
            }
        });
        target.mTitileView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.read_title, "field 'mTitileView'", TextView.class);
        target.mTvPageTip = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
        target.mLlBottomMenu = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
        // navBarCover is bound as a plain View with no cast, so any view type under this id is
        // accepted.
        target.navBarCover = butterknife.internal.Utils.findRequiredView(source, R.id.read_navigation_bar_cover, "field 'navBarCover'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_tv_pre_chapter, "field 'mTvPreChapter' and method 'PreChapter'");
        target.mTvPreChapter = butterknife.internal.Utils.castView(view, R.id.read_tv_pre_chapter, "field 'mTvPreChapter'", TextView.class);
        preChapterView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // let through. A fast double tap on the previous-chapter view therefore calls PreChapter
        // once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.PreChapter();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_tv_next_chapter, "field 'mTvNextChapter' and method 'NextChapter'");
        target.mTvNextChapter = butterknife.internal.Utils.castView(view, R.id.read_tv_next_chapter, "field 'mTvNextChapter'", TextView.class);
        nextChapterView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NextChapter();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_tv_category, "field 'mTvCategory' and method 'TvCategory'");
        target.mTvCategory = butterknife.internal.Utils.castView(view, R.id.read_tv_category, "field 'mTvCategory'", TextView.class);
        categoryView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TvCategory();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_tv_night_mode, "field 'mTvNightMode' and method 'NightMode'");
        target.mTvNightMode = butterknife.internal.Utils.castView(view, R.id.read_tv_night_mode, "field 'mTvNightMode'", TextView.class);
        nightModeView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NightMode();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_tv_setting, "field 'mTvSetting' and method 'showSettingDialog'");
        target.mTvSetting = butterknife.internal.Utils.castView(view, R.id.read_tv_setting, "field 'mTvSetting'", TextView.class);
        settingView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSettingDialog();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvBookMark, "field 'tvBookMark' and method 'showBookMarkDialog'");
        target.tvBookMark = butterknife.internal.Utils.castView(view, R.id.tvBookMark, "field 'tvBookMark'", TextView.class);
        bookMarkView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showBookMarkDialog();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.remove_ad, "field 'remove_ad' and method 'removeAd'");
        target.remove_ad = butterknife.internal.Utils.castView(view, R.id.remove_ad, "field 'remove_ad'", TextView.class);
        removeAdView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeAd();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cbFontSwitch, "field 'cbFontSwitch' and method 'fontSwitch'");
        target.cbFontSwitch = butterknife.internal.Utils.castView(view, R.id.cbFontSwitch, "field 'cbFontSwitch'", AppCompatTextView.class);
        fontSwitchView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // fontSwitch is the only click handler here that receives the clicked view; p0 is
                // the cbFontSwitch view itself.
                target.fontSwitch(p0);
            }
        });
        // nightOverlay is bound as a plain View with no listener, so unbind() only clears the field.
        target.nightOverlay = butterknife.internal.Utils.findRequiredView(source, R.id.v_night, "field 'nightOverlay'");
        // From here on, views are bound only for their handlers. No activity field is set for
        // them, so only this object's fields hold them.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.reader_category_end, "method 'ToCategoryEnd'");
        categoryEndView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ToCategoryEnd();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_back, "method 'BackImg'");
        backView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.BackImg();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvBookReadSource, "method 'onClickSource'");
        readSourceView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSource();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvBookFresh, "method 'onFreshSource'");
        freshSourceView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFreshSource();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_tv_download, "method 'downloadBook'");
        downloadView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downloadBook();
            }
        });
        // read_iv_category must be an AdapterView, or the cast below throws ClassCastException;
        // findRequiredView only checks that the view exists.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.read_iv_category, "method 'CategoryItemClick'");
        categoryListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the clicked position p2 is forwarded; the row view p1 and the row id p3 are
                // ignored. For example, tapping the third row calls CategoryItemClick(2).
                target.CategoryItemClick(p2);
            }
        });
    }

    /**
     * These fields hold each view that got a listener, in binding order. They are set in the
     * constructor and read by unbind to detach the listeners.
     */
    private View topMenuView;
    private View preChapterView;
    private View nextChapterView;
    private View categoryView;
    private View nightModeView;
    private View settingView;
    private View bookMarkView;
    private View removeAdView;
    private View fontSwitchView;
    private View categoryEndView;
    private View backView;
    private View readSourceView;
    private View freshSourceView;
    private View downloadView;
    private View categoryListView;

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied into a local and nulled before any clearing. A second unbind then
        // sees null and throws instead of repeating the work.
        ReadActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the activity's view fields so it no longer refers to views of the discarded
        // layout. Views bound only for handlers have no activity field to clear.
        target.mLeftmenu = null;
        target.mAblTopMenu = null;
        target.mTitileView = null;
        target.mTvPageTip = null;
        target.mLlBottomMenu = null;
        target.navBarCover = null;
        target.mTvPreChapter = null;
        target.mTvNextChapter = null;
        target.mTvCategory = null;
        target.mTvNightMode = null;
        target.mTvSetting = null;
        target.tvBookMark = null;
        target.remove_ad = null;
        target.cbFontSwitch = null;
        target.nightOverlay = null;

        // Each listener is detached before its view reference is dropped. Every anonymous listener
        // captures target, so detaching breaks the chain from view to listener to activity.
        topMenuView.setOnTouchListener(null);
        topMenuView = null;
        preChapterView.setOnClickListener(null);
        preChapterView = null;
        nextChapterView.setOnClickListener(null);
        nextChapterView = null;
        categoryView.setOnClickListener(null);
        categoryView = null;
        nightModeView.setOnClickListener(null);
        nightModeView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        bookMarkView.setOnClickListener(null);
        bookMarkView = null;
        removeAdView.setOnClickListener(null);
        removeAdView = null;
        fontSwitchView.setOnClickListener(null);
        fontSwitchView = null;
        categoryEndView.setOnClickListener(null);
        categoryEndView = null;
        backView.setOnClickListener(null);
        backView = null;
        readSourceView.setOnClickListener(null);
        readSourceView = null;
        freshSourceView.setOnClickListener(null);
        freshSourceView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        ((AdapterView<?>) categoryListView).setOnItemClickListener(null);
        categoryListView = null;
    }
}
