/*
 * Fragment base for lists on an EasyRecyclerView. The injected presenter is attached with this
 * fragment as both its view and its lifecycle provider. The adapter is created by reflection from
 * its class and wired for item clicks, retry on error, optional load-more and optional
 * pull-to-refresh. An optional ad view is loaded unless the fragment's simple class name is on the
 * configured skip list; while visible it is paused, resumed and destroyed with the fragment. The
 * presenter is detached in onDestroyView and again in onDestroy if it is still set.
 */
package com.valvito.reader.base;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.ui.easyadapter.RecommendAdapter;
import com.valvito.reader.ui.homepage.HomePageAdapter;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;
import com.valvito.reader.view.recyclerview.adapter.OnLoadMoreListener;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;
import com.valvito.reader.view.recyclerview.swipe.OnRefreshListener;

import java.lang.reflect.Constructor;

import javax.inject.Inject;

public abstract class BaseRVFragment<T1 extends BaseContract.BaseView, T2> extends BaseFragment
        implements RecyclerArrayAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerview)
    protected EasyRecyclerView mRecyclerView;

    @Inject
    protected T1 presenter;

    protected RecyclerArrayAdapter<T2> adapter;

    protected int page = 0;
    protected int pageSize = 20;

    @Override
    public void initPresenter() {
        if (presenter != null) {
            // Passes this fragment twice: once as the presenter's view and once as the
            // LifecycleProvider, which RxFragment implements.
            presenter.attachView(this, this);
        }
    }

    protected void setupRecyclerView(boolean onRefresh, boolean onLoadMore) {
        if (mRecyclerView != null) {
            // The divider depends on the adapter's concrete type, so adapter must be set before
            // this call. If adapter is still null, both instanceof checks fail and the narrow
            // divider is added.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));

            if (adapter instanceof RecommendAdapter) {
                // 书籍推荐列表不要分割线
            } else if (adapter instanceof HomePageAdapter) {
                mRecyclerView.addDividerDecoration(ContextCompat.getColor(activity, R.color.common_divider_wide), 16, 0, 0);
            } else {
                int color = ContextCompat.getColor(activity, R.color.common_divider_narrow);
                mRecyclerView.addDividerDecoration(color, 1, 0, 0);
            }

            mRecyclerView.setAdapterWithProgress(adapter);
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            // Tapping the error footer resumes load-more after showNetworkError has paused it.
            adapter.setError(R.layout.common_error_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.resumeMore();
                }
            });

            // The load-more and no-more footers are registered only when asked for. Refresh needs
            // both the adapter and the view.
            if (onLoadMore) {
                adapter.setMore(R.layout.common_more_view, this);
                adapter.setNoMore(R.layout.common_nomore_view);
            }

            if (onRefresh && mRecyclerView != null) {
                mRecyclerView.setRefreshListener(this);
            }
        }
    }

    protected void initAdapter(Class<? extends RecyclerArrayAdapter<T2>> cls,
                               boolean onRefresh, boolean onLoadMore) {
        // The adapter class must declare a constructor taking one Context, or this throws.
        adapter = (RecyclerArrayAdapter<T2>) newInstanceWithContext(cls);
        // Stable ids are switched on right after construction, before setupRecyclerView attaches
        // the adapter. RecyclerView rejects this change once observers are registered.
        adapter.setHasStableIds(true);

        setupRecyclerView(onRefresh, onLoadMore);
    }

    /**
     * 通过反射调用含有 Context 参数的构造方法实例化对象
     *
     * @param cls 类
     */
    public Object newInstanceWithContext(Class<?> cls) {
        Object instance = null;
        try {
            // Any failure here, including a missing (Context) constructor, is thrown on with its
            // cause. context is set in onCreateView, so call this after it.
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(Context.class);
            // setAccessible lets the reflective call use a non-public (Context) constructor.
            declaredConstructor.setAccessible(true);

            instance = declaredConstructor.newInstance(context);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot create " + cls.getName(), ex);
        }

        return instance;
    }

    @Override
    public void onRefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onLoadMore() {
        // do nothing
    }

    /**
     * The network error, pause the view
     */
    protected void showNetworkError() {
        if (adapter.getCount() < 1) {
            adapter.clear();
        }

        adapter.pauseMore();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.showTip(getString(R.string.no_network_error));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 页面销毁时调用
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;
    }

    AdView adView;
    protected void loadAd(AdView adView) {
        // An ad loads only when the reward flag is on and the fragment's simple class name is not
        // on the skip list. A skipped fragment's ad view is hidden and never stored, so the
        // lifecycle hooks below touch only ads that were actually loaded.
        if (adView != null && AppInfo.isRewardEnabled(getAppContext())) {
            AdInterstitialTime time = ReaderApplication.getInstance().getAdInterstitialTime();
            if (time != null && time.skipAds != null && time.skipAds.contains(getClass().getSimpleName())) {
                adView.setVisibility(View.GONE);
                return;
            }
            this.adView = adView;
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a stored ad view that is visible is resumed or paused. Pausing happens before
        // super.onPause, and resuming happens after super.onResume.
        if (adView != null && adView.getVisibility() == View.VISIBLE)
            adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null && adView.getVisibility() == View.VISIBLE)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A still-visible ad view is destroyed and released before super.onDestroy runs.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            adView.destroy();
            adView = null;
        }

        super.onDestroy();

        adapter = null;
        mRecyclerView = null;

        // This covers the case where onDestroyView did not already detach the presenter and set it
        // to null.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
