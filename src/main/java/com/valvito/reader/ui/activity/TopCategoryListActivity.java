package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.CategoryList;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.listener.ItemClickListener;
import com.valvito.reader.ui.adapter.TopCategoryAdapter;
import com.valvito.reader.ui.contract.CategoryContract;
import com.valvito.reader.ui.presenter.TopCategoryListPresenter;
import com.valvito.reader.utils.ToastUtils;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The top-level categories for men and for women as a screen of its own (the category tab of the
 * book city shows the same); a tap opens the books of that category.
 */
public class TopCategoryListActivity extends BaseActivity implements CategoryContract.View {

    @Inject
    TopCategoryListPresenter presenter;

    private TopCategoryAdapter mMaleCategoryAdapter;
    private TopCategoryAdapter mFemaleCategoryAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopCategoryListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_top_category_list;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        mMaleCategoryAdapter = new TopCategoryAdapter(this, new ArrayList<CategoryList.MaleBean>(), new CategoryClickListener("male"));
        mFemaleCategoryAdapter = new TopCategoryAdapter(this, new ArrayList<CategoryList.MaleBean>(), new CategoryClickListener("female"));
        RecyclerView male = findViewById(R.id.rvMaleCategory);
        male.setLayoutManager(new GridLayoutManager(this, 3));
        male.setAdapter(mMaleCategoryAdapter);
        RecyclerView female = findViewById(R.id.rvFemaleCategory);
        female.setLayoutManager(new GridLayoutManager(this, 3));
        female.setAdapter(mFemaleCategoryAdapter);
    }

    @Override
    public void initData() {
        presenter.attachView(this, this);
        presenter.getCategoryList();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void showCategoryList(CategoryList data) {
        mMaleCategoryAdapter.clear();
        mMaleCategoryAdapter.addAll(data.male);
        mFemaleCategoryAdapter.clear();
        mFemaleCategoryAdapter.addAll(data.female);
    }

    @Override
    public void showError() {
        ToastUtils.showToast(R.string.no_network_error);
    }

    @Override
    public void complete() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Opens the books of the tapped category for one gender.
     */
    private class CategoryClickListener implements ItemClickListener<CategoryList.MaleBean> {
        private final String gender;

        CategoryClickListener(String gender) {
            this.gender = gender;
        }

        @Override
        public void onItemClick(View view, int position, CategoryList.MaleBean category) {
            SubCategoryListActivity.start(TopCategoryListActivity.this, category.name, gender);
        }
    }
}
