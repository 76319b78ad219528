/*
 * Home screen that receives an AppConfigPresenter from the main Dagger component and puts a
 * RecommendFragment in the bookshelf container. Its data step starts the presenter's fetches for
 * parse rules and interstitial ad timing, and five buttons open the other screens. The presenter
 * is detached and dropped when the activity is destroyed.
 */
package com.valvito.reader.ui.activity;

import android.content.Intent;
import android.view.View;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerMainComponent;
import com.valvito.reader.ui.fragment.RecommendFragment;
import com.valvito.reader.ui.presenter.AppConfigPresenter;

import javax.inject.Inject;

/**
 * 主界面：书架，以及书城、搜索、阅读记录、反馈和设置的入口；启动时获取应用配置
 */
public class MainActivity extends BaseActivity {

    @Inject
    AppConfigPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        // Fills the presenter field; initData dereferences it and would throw if this had not run
        // first.
        DaggerMainComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void initViews() {
        // After a configuration change the fragment manager restores the fragment it already
        // holds, so a new RecommendFragment is added only when the container is empty; without the
        // check a fresh one would replace the restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.main_bookshelf) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_bookshelf, new RecommendFragment())
                    .commit();
        }
    }

    @Override
    public void initData() {
        // The presenter is attached with a null view and this activity before either fetch starts.
        presenter.attachView(null, this);
        presenter.fetchHttpParseRules();
        presenter.fetchAdInterstitialTime();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.main_book_city).setOnClickListener(v -> startActivity(new Intent(this, BookYunActivity.class)));
        findViewById(R.id.main_search).setOnClickListener(v -> SearchActivity.start(this, ""));
        findViewById(R.id.main_read_history).setOnClickListener(v -> ReadHistoryActivity.start(this));
        findViewById(R.id.main_feedback).setOnClickListener(v -> FeedbackActivity.start(this));
        findViewById(R.id.main_settings).setOnClickListener(v -> SettingActivity.start(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after detaching means a repeated call skips the detach.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
