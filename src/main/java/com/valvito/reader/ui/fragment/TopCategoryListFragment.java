/*
 * Shows the top-level categories in two three-column grids, one filled from the male list and one
 * from the female list of a single CategoryList. Dagger injects the presenter, which is then
 * attached to this fragment. initData asks the presenter to load, and it answers through
 * showCategoryList or showError. The adapters are made in initViews, so that must run before any
 * answer arrives, because showCategoryList uses them without a null check. A tap in either grid
 * opens SubCategoryListActivity with the category's name and that grid's gender.
 */
package com.valvito.reader.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daily.reader.R;
import com.valvito.reader.base.BaseFragment;
import com.valvito.reader.bean.CategoryList;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.listener.ItemClickListener;
import com.valvito.reader.ui.activity.SubCategoryListActivity;
import com.valvito.reader.ui.adapter.TopCategoryAdapter;
import com.valvito.reader.ui.contract.CategoryContract;
import com.valvito.reader.ui.presenter.TopCategoryListPresenter;
import com.valvito.reader.utils.ToastUtils;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Category tab of the book city: the top-level categories for men and for women; a tap opens the
 * books of that category.
 */
public class TopCategoryListFragment extends BaseFragment implements CategoryContract.View {

    @BindView(R.id.rvMaleCategory)
    RecyclerView mRvMaleCategory;
    @BindView(R.id.rvFemaleCategory)
    RecyclerView mRvFeMaleCategory;

    @Inject
    TopCategoryListPresenter presenter;

    private TopCategoryAdapter mMaleCategoryAdapter;
    private TopCategoryAdapter mFemaleCategoryAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_category;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        // Fills the @Inject presenter field that initPresenter, initData and onDestroyView rely
        // on.
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initPresenter() {
        presenter.attachView(this, this);
    }

    @Override
    public void initViews() {
        // Each grid starts empty and gets its own listener, so one adapter class serves both
        // genders and only the listener's gender tells them apart.
        mMaleCategoryAdapter = new TopCategoryAdapter(context, new ArrayList<CategoryList.MaleBean>(), new CategoryClickListener("male"));
        mFemaleCategoryAdapter = new TopCategoryAdapter(context, new ArrayList<CategoryList.MaleBean>(), new CategoryClickListener("female"));
        mRvMaleCategory.setLayoutManager(new GridLayoutManager(context, 3));
        mRvMaleCategory.setAdapter(mMaleCategoryAdapter);
        mRvFeMaleCategory.setLayoutManager(new GridLayoutManager(context, 3));
        mRvFeMaleCategory.setAdapter(mFemaleCategoryAdapter);
    }

    @Override
    public void initData() {
        presenter.getCategoryList();
    }

    @Override
    public void showCategoryList(CategoryList data) {
        // Clears before adding, so a second load replaces the categories instead of listing them
        // twice.
        mMaleCategoryAdapter.clear();
        mMaleCategoryAdapter.addAll(data.male);
        mFemaleCategoryAdapter.clear();
        mFemaleCategoryAdapter.addAll(data.female);
    }

    @Override
    public void showError() {
        ToastUtils.showToast(R.string.no_network_error);
    }

    /**
     * Nothing to finish here; the presenter calls this when the load ends without error.
     */
    @Override
    public void complete() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's callbacks check the view for null before using it.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Opens the books of the tapped category for one gender.
     */
    private class CategoryClickListener implements ItemClickListener<CategoryList.MaleBean> {
        private final String gender;

        /**
         * Passed unchanged to SubCategoryListActivity.start, as "male" or "female" depending on
         * which grid set it.
         */
        CategoryClickListener(String gender) {
            this.gender = gender;
        }

        @Override
        public void onItemClick(View view, int position, CategoryList.MaleBean category) {
            SubCategoryListActivity.start(activity, category.name, gender);
        }
    }
}
