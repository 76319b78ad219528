/*
 * Screens extend this for a shared onCreate, a loading dialog made on demand and an optional
 * banner ad. The dialog is built on the first showLoading call. hideLoading keeps it, while
 * dismissLoading drops it so the next showLoading builds a new one. loadAd stores a banner only
 * when it actually loads it, and onResume, onPause and onDestroy pass the activity's lifecycle on
 * to that stored banner. onDestroy tears down in order: banner, dialog, the framework's own
 * teardown, then the ButterKnife bindings.
 */
package com.valvito.reader.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daily.reader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.view.loadding.LoadingDialog;

/**
 * Activity基类：布局、工具栏、依赖注入，然后依次 initViews、initData、initListeners
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected Context mContext;
    protected Toolbar mCommonToolbar;

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    /**
     * Null until loadAd loads a banner; while it is null the lifecycle hooks leave ads alone.
     */
    private AdView adView;

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Runs after the toolbar is set and before initViews, so injected fields are ready in all
     * three init steps.
     */
    protected abstract void injectComponent(AppComponent appComponent);

    /**
     * The three set-up steps run in this order after the layout and the injection; a screen
     * overrides the ones it needs.
     */
    public void initViews() {
    }

    public void initData() {
    }

    public void initListeners() {
    }

    /**
     * Called once the layout's toolbar (R.id.common_toolbar) is the action bar.
     */
    public void initToolbar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        // Binding comes after setContentView so the layout's views exist when subclass @BindView
        // fields are filled.
        unbinder = ButterKnife.bind(this);
        mCommonToolbar = findViewById(R.id.common_toolbar);
        if (mCommonToolbar != null) {
            setSupportActionBar(mCommonToolbar);
            // The up arrow is set only when an action bar exists, but initToolbar still runs
            // either way.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            initToolbar();
        }
        injectComponent(ReaderApplication.getInstance().getAppComponent());
        initViews();
        initData();
        initListeners();
        if (mCommonToolbar != null) {
            // A title the screen gave its toolbar stays: the action bar takes the activity's.
            setTitle(mCommonToolbar.getTitle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; it just finishes this activity and
        // reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setCancelable(true);
        }
        return loadingDialog;
    }

    public void showLoading() {
        getLoadingDialog().show();
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran; the dialog is hidden but kept for the next show.
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and loads the banner when rewards are on and this screen is not in the config's
     * skipAds list; the banner then follows the activity's resume, pause and destroy.
     */
    protected void loadAd(AdView adView) {
        // With no banner or with rewards off, the view's visibility is left as it is and nothing
        // is stored.
        if (adView != null && AppInfo.isRewardEnabled(this)) {
            AdInterstitialTime time = ReaderApplication.getInstance().getAdInterstitialTime();
            // Only the simple class name, without the package, is matched; a missing config or a
            // missing list lets the ad show.
            if (time != null && time.skipAds != null && time.skipAds.contains(getClass().getSimpleName())) {
                adView.setVisibility(View.GONE);
                return;
            }
            this.adView = adView;
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses, the reverse of onResume, which resumes it
        // afterwards.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        dismissLoading();
        super.onDestroy();
        // Unbinding comes after super.onDestroy, so bound views are still reachable while it runs.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
