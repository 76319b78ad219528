/*
 * Builds the tabs of a ranking from up to three ids passed in the intent, in the order week, month
 * and total. Any id that is null or empty is skipped, and each remaining id gets a SubRankFragment
 * in a ViewPager. initData fills two parallel lists, ids and titles, of equal length and order.
 * initListeners then sizes the pager from those lists, so it relies on initData having run first.
 * The screen reuses the sub-category list layout, which supplies the pager and tab views.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.fragment.SubRankFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking with a tab for each of its week, month and total lists that has an id; each tab is
 * a SubRankFragment.
 */
public class SubRankActivity extends BaseActivity {

    /**
     * The week id travels under the key "_id", not "week"; start and initData both use these
     * constants, so the two stay in step.
     */
    public static final String INTENT_WEEK = "_id";
    public static final String INTENT_MONTH = "month";
    public static final String INTENT_ALL = "all";
    public static final String INTENT_TITLE = "title";

    /**
     * Parallel lists: index i in rankIds and index i in tabTitles describe the same tab.
     */
    private final List<String> rankIds = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();

    public static void start(Context context, String week, String month, String all, String title) {
        Intent intent = new Intent(context, SubRankActivity.class);
        intent.putExtra(INTENT_WEEK, week);
        intent.putExtra(INTENT_MONTH, month);
        intent.putExtra(INTENT_ALL, all);
        intent.putExtra(INTENT_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_category_list;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(getIntent().getStringExtra(INTENT_TITLE));
        }
    }

    @Override
    public void initData() {
        String[] titles = getResources().getStringArray(R.array.sub_rank_tabs);
        // The index order week, month, total must match the order of R.array.sub_rank_tabs,
        // because titles[i] is picked by the same index.
        String[] ids = {getIntent().getStringExtra(INTENT_WEEK), getIntent().getStringExtra(INTENT_MONTH),
                getIntent().getStringExtra(INTENT_ALL)};
        for (int i = 0; i < ids.length; i++) {
            // Example: with week and total set and month empty, rankIds holds two ids and
            // tabTitles holds titles[0] and titles[2], giving two tabs.
            if (!TextUtils.isEmpty(ids[i])) {
                rankIds.add(ids[i]);
                tabTitles.add(titles[i]);
            }
        }
    }

    @Override
    public void initListeners() {
        ViewPager viewPager = findViewById(R.id.viewpagerSub);
        TabLayout indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Returns zero when all three ids are empty, which leaves the pager without pages.
                return rankIds.size();
            }

            @Override
            public Fragment getItem(int position) {
                return SubRankFragment.newInstance(rankIds.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // Keeps every tab's fragment alive; with no ids this passes 0, which ViewPager raises to
        // its minimum of 1.
        viewPager.setOffscreenPageLimit(rankIds.size());
        indicator.setupWithViewPager(viewPager);
    }
}
