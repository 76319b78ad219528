/*
 * Shows the summary list for one recommendation item, which is passed in as a serializable extra
 * by start. initData reads the item and uses its title on the toolbar. initListeners puts a
 * SummaryFragment for the item's action into the list container. initListeners reads
 * recommendItem, so it relies on the base activity calling initData first.
 */
package com.valvito.reader.ui.homepage;

import android.content.Context;
import android.content.Intent;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

public class HomePageSummaryListActivity extends BaseActivity {

    public HomePageBean.RecommendItem recommendItem;

    public static void start(Context context, HomePageBean.RecommendItem recommendItem) {
        Intent starter = new Intent(context, HomePageSummaryListActivity.class);
        // The extra key must match the one read in initData.
        starter.putExtra("recommend_item", recommendItem);
        context.startActivity(starter);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initData() {
        // Set only from the extra that start puts in the intent.
        recommendItem = (HomePageBean.RecommendItem) getIntent().getSerializableExtra("recommend_item");
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(recommendItem.title);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.home_page_summary_layout;
    }

    @Override
    public void initListeners() {

        SummaryFragment summaryFragment = SummaryFragment.newInstance(recommendItem.action);
        // replace drops any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.homepage_recommend_summary_list, summaryFragment).commit();

    }
}
