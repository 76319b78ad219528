/*
 * Base fragment that inflates the subclass layout, binds views with ButterKnife and injects
 * dependencies from the application component. It then runs the subclass's presenter, view and
 * data setup in that fixed order, followed by the first lazy-load hook. It caches the host
 * activity, context and inflater. It also owns a loading dialog that is built on first use and
 * cannot be cancelled; hideLoading keeps the dialog and dismissLoading drops it. Visibility hints
 * drive onVisible and onInvisible, which forward to the lazy-load and lazy-stop hooks. Cached
 * references and the ButterKnife binding are released in onDestroy rather than in onDestroyView.
 */
package com.valvito.reader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvito.reader.ReaderApplication;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.view.loadding.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 通过MVP+Dagger2模式优化封装Fragment基类
 */
public abstract class BaseFragment extends RxFragment {

    protected View rootView;
    protected FragmentActivity activity;
    protected Context context;

    private Unbinder unbinder;
    protected LayoutInflater inflater;
    private LoadingDialog loadingDialog;

    /**
     * initialized becomes true once onViewCreated finishes setup, and visible holds the last
     * user-visible hint. Neither flag gates onLazyLoad here, so an override that must load only
     * once, or only while visible, has to check them itself.
     */
    protected boolean initialized;
    protected boolean visible;
    protected boolean loaded;

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void injectComponent(AppComponent appComponent);

    public abstract void initPresenter();

    public abstract void initViews();

    public abstract void initData();

    /**
     * Runs at the end of onViewCreated and again on every visible hint. It can therefore run more
     * than once, and it can run before the view exists if a hint arrives early.
     */
    protected void onLazyLoad() {
    }

    protected void onLazyStop() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        // onAttach has already stored the same host, so this refreshes the field from getActivity
        // at inflation time.
        activity = getHostActivity();
        context = activity;
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding comes before injection and the init calls, because initViews may use @BindView
        // fields.
        unbinder = ButterKnife.bind(this, view);

        injectComponent(ReaderApplication.getInstance().getAppComponent());

        // The presenter is attached before the views are set up, so initData can rely on it.
        initPresenter();
        initViews();
        initData();

        initialized = true;
        onLazyLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast assumes the host is a FragmentActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activity = null;
        inflater = null;
        context = null;
        loadingDialog = null;

        // The unbinder is released here rather than in onDestroyView, so bound view fields stay
        // set until the fragment itself is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
    }

    /**
     * 返回宿主 Activity
     *
     * @return {@link FragmentActivity}
     */
    public FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    /**
     * 返回应用级 Context，宿主 Activity 不存在时返回 null
     *
     * @return {@link Context}
     */
    public Context getAppContext() {
        // Uses the cached activity first and falls back to getActivity when onDetach or onDestroy
        // has cleared the field. It returns null only when neither is available.
        Activity hostActivity = activity;
        if (hostActivity == null) {
            if (getActivity() == null)
                return null;

            hostActivity = getActivity();
        }

        return hostActivity.getApplicationContext();
    }

    /**
     * 返回一个加载进度的Dialog
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog is built against the current activity on first use and reused until
            // dismissLoading sets it to null. setCancelable(false) stops the back key from closing
            // it.
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setCancelable(false);
        }

        return loadingDialog;
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // hide keeps the instance so the next showLoading can reuse it, while dismissLoading
            // discards it.
            loadingDialog.hide();
        }
    }

    /**
     * 默认以Dialog的提示
     */
    public void showLoading() {
        getLoadingDialog().show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back through the getter rather than using the parameter, and records it
        // in visible before calling the hook.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        onLazyLoad();
    }

    protected void onInvisible() {
        onLazyStop();
    }

}
