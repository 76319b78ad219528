/*
 * Hosts four pages for one source type under a fixed tab bar: recommend and rank lists, the
 * category grid and hot search. start passes the chosen RecommendDetail as a Serializable extra,
 * and initViews reads it back and titles the toolbar. initData builds the pages and the pager
 * adapter from the detail's source type, and initListeners attaches that adapter and the tabs.
 * initListeners uses the adapter that initData creates, so it must run after initData.
 */
package com.valvito.reader.ui.ShuangWen;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.HomePageBean.RecommendDetail;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.contract.SearchView;
import com.valvito.reader.ui.fragment.FanwenCategoryListFragment;
import com.valvito.reader.ui.fragment.HotSearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShuangWenListActivity extends BaseActivity implements SearchView {
    @BindView(R.id.indicator)
    TabLayout mIndicator;
    @BindView(R.id.viewpagerSub)
    ViewPager mViewPager;

    private String title = "";

    private List<String> tabTitles;
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    private RecommendDetail detail;

    /**
     * The key "name" holds the whole detail object, not just a name; initViews reads it back with
     * the same key.
     */
    public static void start(Context context, RecommendDetail detail) {
        Intent intent = new Intent(context, ShuangWenListActivity.class);
        intent.putExtra("name", detail);
        context.startActivity(intent);
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        // Without the extra from start, detail is null, and using detail.sourceType in initData
        // throws.
        detail = (RecommendDetail)getIntent().getSerializableExtra("name");
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(detail.cateName);
        }

    }

    @Override
    public void initData() {
        // Tab titles come from a string array resource; their order must match the pages added
        // below: recommend, rank, categories, then hot search.
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.other_book_tabs));
        fragments = new ArrayList<>();

        // The recommend and rank pages use the same fragment class and differ only in the action
        // string; both carry the host's source type.
        RecommendDetail recommend = new RecommendDetail();
        recommend.sourceType = detail.sourceType;
        recommend.action = "shuangwen_recommend";
        fragments.add(FanwenCategoryListFragment.newRecommendInstance(recommend));

        RecommendDetail rank = new RecommendDetail();
        rank.sourceType = detail.sourceType;
        rank.action = "shuangwen_rank";
        fragments.add(FanwenCategoryListFragment.newRecommendInstance(rank));
        fragments.add(ShuangWenFragment.newInstance(detail.sourceType));
        fragments.add(new HotSearchFragment());

        // Returns the fragments built above instead of creating one per position, so the list
        // order fixes the page order.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }

    @Override
    public void initListeners() {
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers all four pages, so every page is kept once created.
        mViewPager.setOffscreenPageLimit(4);

        // Fixed mode splits the bar's width evenly between the tabs.
        mIndicator.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            mIndicator.addTab(mIndicator.newTab());
        }
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the texts are set in the loop after it.
        mIndicator.setupWithViewPager(mViewPager);
        // getTabAt returns null past the last page, so the string array must have no more entries
        // than there are pages.
        for (int i = 0; i < tabTitles.size(); i++) {
            mIndicator.getTabAt(i).setText(tabTitles.get(i));
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_category_list;
    }

    @Override
    public void showError() {
    }

    @Override
    public void complete() {
    }
}
