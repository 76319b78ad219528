/*
 * Shows a single book list for one category by hosting FanwenCategoryListFragment, built from the
 * RecommendDetail passed in the intent. initViews reads that extra and titles the toolbar with its
 * cateName, and initListeners then builds the fragment from it.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.ui.fragment.FanwenCategoryListFragment;

public class FanwenCategoryBookListActivity extends BaseActivity {

    public HomePageBean.RecommendDetail recommendDetail;

    public static void start(Context context, HomePageBean.RecommendDetail recommendDetail) {

        Intent intent = new Intent(context, FanwenCategoryBookListActivity.class);
        // The key must match the one initViews reads.
        intent.putExtra("recommend_item", recommendDetail);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_page_summary_layout;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    public void initViews() {
        // A missing extra leaves this null, and the next line's cateName read then throws.
        this.recommendDetail = (HomePageBean.RecommendDetail) getIntent().getSerializableExtra("recommend_item");
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(recommendDetail.cateName);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        FanwenCategoryListFragment f = FanwenCategoryListFragment.newRecommendInstance(recommendDetail);
        // replace swaps out any fragment already in the container, so it holds only this list.
        getSupportFragmentManager().beginTransaction().replace(R.id.homepage_recommend_summary_list, f).commit();
    }



}
