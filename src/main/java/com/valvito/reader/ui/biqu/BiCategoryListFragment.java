/*
 * Shows every category in a two-column grid: onLazyLoad, onLoadMore and loadData show a loading
 * state and ask the presenter for all categories, and onRefresh asks again after the base refresh.
 * The presenter answers through showCategory, and through stopRefresh or showError, both of which
 * hide the loading state. A tap opens BiTabListActivity for that category.
 */
package com.valvito.reader.ui.biqu;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseRVFragment;
import com.valvito.reader.bean.BiCategory;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

import java.util.HashMap;
import java.util.Map;

public class BiCategoryListFragment extends BaseRVFragment<BiCategoryPresenter, BiCategory.BiCategoryInner> implements BiCategoryContract.View2 {
    public static BiCategoryListFragment newInstance() {
        BiCategoryListFragment fragment = new BiCategoryListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    public void initViews() {
        this.initAdapter(BiCategoryAdapter.class, true, false);
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        this.mRecyclerView.setupGrid();
        adapter.removeAllFooter();
    }

    @Override
    public void initData() {
    }

    @BindView(R.id.adView)
    AdView mAdView;

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showCategory(BiCategory bean, boolean isRefresh){
        // A refresh clears the old entries first; otherwise the new ones are appended after them.
        if(isRefresh) {
            adapter.clear();
        }
        adapter.addAll(bean.data);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.loadAllCategories();
    }

    @Override
    public void stopRefresh() {
        mRecyclerView.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void showError() {
        hideLoading();
        showNetworkError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        BiCategory.BiCategoryInner cat = adapter.getItem(position);
        Map<String,String> data = new HashMap<>();
        // The next screen gets the category's name and id under BiTabListActivity's keys and opens
        // as TYPE_CATEGORY.
        data.put(BiTabListActivity.KEY_LIST_CATEGORY_NAME, cat.Name);
        data.put(BiTabListActivity.KEY_LIST_CATEGORY_ID, cat.Id);
        BiTabListActivity.start(getActivity(),BiTabListActivity.TYPE_CATEGORY,data);
    }

    public void loadData() {
        showLoading();
        presenter.loadAllCategories();
    }

    @Override
    public void onLoadMore() {
        // Loading more repeats the whole category request rather than asking for another page.
        loadData();
    }

    @Override
    protected void onLazyLoad() {
        // Unlike BiBookListFragment there is no loaded check, so every call with both flags set
        // fetches again.
        if (initialized && visible) {
            loadData();
        }
    }
}
