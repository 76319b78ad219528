package com.valvito.reader.base;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.daily.reader.R;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;
import com.valvito.reader.view.recyclerview.adapter.OnLoadMoreListener;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;
import com.valvito.reader.view.recyclerview.swipe.OnRefreshListener;

import java.lang.reflect.Constructor;

/**
 * An activity whose page is one list (R.id.recyclerview): T is the item type held by the adapter.
 * Subclasses make the adapter with initAdapter and get item clicks, refresh and load-more.
 */
public abstract class BaseRVActivity<T> extends BaseActivity
        implements RecyclerArrayAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerview)
    protected EasyRecyclerView mRecyclerView;

    protected RecyclerArrayAdapter<T> mAdapter;

    /**
     * Makes the adapter (its class needs a constructor taking one Context) and puts it in the list
     * with a thin divider. Refresh and load-more are turned on only when asked for.
     */
    protected void initAdapter(Class<? extends RecyclerArrayAdapter<T>> cls,
                               boolean onRefresh, boolean onLoadMore) {
        // Null when cls has no Context constructor or making it fails; the list is then given a
        // null adapter and no listeners.
        mAdapter = (RecyclerArrayAdapter<T>) newInstanceWithContext(cls);

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addDividerDecoration(ContextCompat.getColor(this, R.color.common_divider_narrow), 1, 0, 0);
            mRecyclerView.setAdapterWithProgress(mAdapter);
        }

        // The error footer and item clicks are always set up; load-more and refresh only when
        // asked for.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(this);
            // Tapping the error footer resumes loading more pages.
            mAdapter.setError(R.layout.common_error_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.resumeMore();
                }
            });
            if (onLoadMore) {
                mAdapter.setMore(R.layout.common_more_view, this);
                mAdapter.setNoMore(R.layout.common_nomore_view);
            }
            // Refresh needs the list view, load-more only the adapter.
            if (onRefresh && mRecyclerView != null) {
                mRecyclerView.setRefreshListener(this);
            }
        }
    }

    /**
     * 通过反射调用含有 Context 参数的构造方法实例化对象; null if the class has no such constructor.
     */
    public Object newInstanceWithContext(Class<?> cls) {
        Object instance = null;
        try {
            // Finds non-public constructors too; setAccessible lets them be called.
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(Context.class);
            declaredConstructor.setAccessible(true);
            // This activity is passed as the Context.
            instance = declaredConstructor.newInstance(this);
        } catch (Exception ex) {
        }
        // Null on any failure; no exception reaches the caller.
        return instance;
    }

    @Override
    public void onRefresh() {
        // Only shows the spinner; a subclass that loads data overrides this.
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onLoadMore() {
        // do nothing
    }

    /**
     * Shows the list's empty view when the adapter holds no item (the list shows its items
     * otherwise).
     */
    protected void showEmptyView() {
        // The adapter redraws from the items it holds, so with none it shows the empty view.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
