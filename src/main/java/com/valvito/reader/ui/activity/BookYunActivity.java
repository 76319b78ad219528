/*
 * Hosts the main tabbed screen: a ViewPager of fragments linked to a TabLayout. initData takes the
 * customBookSelf setting from the application object and chooses the tab titles from it. It then
 * builds a FragmentPagerAdapter whose pages come from createFragment. initListeners attaches that
 * adapter to the pager and links the tabs, so initData must run before it. Positions 0 and 1 are
 * always the home and rank pages, and later positions depend on customBookSelf.type. onDestroy
 * clears the pager, adapter and tabs, and onPrepareOptionsPanel forces icons to show in the
 * options menu.
 */
package com.valvito.reader.ui.activity;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.ReaderApplication;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.ui.ShuangWen.ShuangWenFragment;
import com.valvito.reader.ui.biqu.BiBookLadyFragment;
import com.valvito.reader.ui.biqu.BiBookMainFragment;
import com.valvito.reader.ui.fragment.FanwenCategoryListFragment;
import com.valvito.reader.ui.fragment.TopCategoryListFragment;
import com.valvito.reader.ui.homepage.HomePageFragment;
import com.valvito.reader.ui.rank.RankPageFragment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class BookYunActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Stays null when the application holds no setting. createFragment treats null the same as
     * type "full".
     */
    private AdInterstitialTime.CustomBookSelf customBookSelf;
    private List<String> tabNames;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_main;
    }

    @Override
    public void initData() {
        tabLayout = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewpager);

        AdInterstitialTime interstitialTime = ReaderApplication.getInstance().getAdInterstitialTime();
        if (interstitialTime != null && interstitialTime.customBookSelf != null)
            customBookSelf = interstitialTime.customBookSelf;

        // The built-in tab list is used when there is no setting, when its tab names are empty, or
        // when its type is "full".
        if (customBookSelf == null || customBookSelf.tabName.isEmpty() || "full".equals(customBookSelf.type)) {
            tabNames = Arrays.asList(getResources().getStringArray(R.array.home_tabs));
        } else {
            // Type "xxreader", or running under this exact package name, selects a second built-in
            // list. Any other type uses the configured names exactly as given.
            if ((customBookSelf != null && "xxreader".equals(customBookSelf.type)) || "com.coolxx.reader".equals(getPackageName())) {
                tabNames = Arrays.asList(getResources().getStringArray(R.array.xxreader_home_tabs));
            } else {
                tabNames = customBookSelf.tabName;
            }
        }

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The page count follows tabNames. Positions that createFragment does not map
                // still count and get a blank page.
                return tabNames == null ? 0 : tabNames.size();
            }

            @Override
            public Fragment getItem(int position) {
                return createFragment(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // The tab title is taken straight from the chosen name list by position.
                return tabNames.get(position);
            }

            // POSITION_NONE: pages are recreated when the data set changes
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed so fragments are
                // rebuilt when the data set changes.
                return POSITION_NONE;
            }

        };
    }


    /**
     * Starts from a plain Fragment, so any position no switch covers shows an empty page. For
     * example, type "custom" with five tab names gives a blank page at position 4. Types that
     * match no branch leave positions 2 and up blank.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = new Fragment();

        switch (position) {
            case 0:
                fragment = HomePageFragment.newInstance();
                break;
            case 1:
                fragment = RankPageFragment.newInstance();
                break;
        }

        // With no setting or type "full", position 2 is the top category list, 3 the "man" page
        // and 4 the "lady" page.
        if (customBookSelf == null || "full".equals(customBookSelf.type)) {
            switch (position) {
                case 2:
                    fragment = new TopCategoryListFragment();
                    break;
                case 3:
                    fragment = BiBookMainFragment.newInstance("man");
                    break;
                case 4:
                    fragment = BiBookLadyFragment.newInstance("lady");
                    break;
            }
        } else {
            if ("custom".equals(customBookSelf.type)) {
                switch (position) {
                    case 2:
                        // arguments[0] picks the value handed to ShuangWenFragment. When arguments
                        // is null or empty, the literal default is used instead.
                        String sw = customBookSelf.arguments == null || customBookSelf.arguments.isEmpty() ? "x23us.com" : customBookSelf.arguments.get(0);
                        fragment = ShuangWenFragment.newInstance(sw);
                        break;
                    case 3:
                        // arguments[1] picks the category. A list with fewer than two entries
                        // falls back to the default; for example, a size-1 list gives "完结".
                        String category = customBookSelf.arguments == null || customBookSelf.arguments.size() <= 1 ? "完结" : customBookSelf.arguments.get(1);
                        fragment = FanwenCategoryListFragment.newInstance(category);
                        break;
                }
            } else if ("custom_zhui".equals(customBookSelf.type)) {
                switch (position) {
                    case 2:
                        fragment = new TopCategoryListFragment();
                        break;
                    case 3:
                        String category = customBookSelf.arguments == null || customBookSelf.arguments.size() <= 1 ? "完结" : customBookSelf.arguments.get(1);
                        fragment = FanwenCategoryListFragment.newInstance(category);
                        break;
                }
            } else if ("custom_biqu_2".equals(customBookSelf.type)) {
                switch (position) {
                    case 2:
                        String sw = customBookSelf.arguments == null || customBookSelf.arguments.isEmpty() ? "x23us.com" : customBookSelf.arguments.get(0);
                        fragment = ShuangWenFragment.newInstance(sw);
                        break;
                    case 3:
                        fragment = BiBookMainFragment.newInstance("man");
                        break;
                    case 4:
                        fragment = BiBookLadyFragment.newInstance("lady");
                        break;
                }
            } else if ("custom_biqu_man".equals(customBookSelf.type)) {
                switch (position) {
                    case 2:
                        String sw = customBookSelf.arguments == null || customBookSelf.arguments.isEmpty() ? "x23us.com" : customBookSelf.arguments.get(0);
                        fragment = ShuangWenFragment.newInstance(sw);
                        break;
                    case 3:
                        fragment = BiBookMainFragment.newInstance("man");
                        break;
                    case 4:
                        String category = customBookSelf.arguments == null || customBookSelf.arguments.size() <= 1 ? "完结" : customBookSelf.arguments.get(1);
                        fragment = FanwenCategoryListFragment.newInstance(category);
                        break;
                }
            } else if ("custom_biqu_lady".equals(customBookSelf.type)) {
                switch (position) {
                    case 2:
                        String sw = customBookSelf.arguments == null || customBookSelf.arguments.isEmpty() ? "x23us.com" : customBookSelf.arguments.get(0);
                        fragment = ShuangWenFragment.newInstance(sw);
                        break;
                    case 3:
                        fragment = BiBookLadyFragment.newInstance("lady");
                        break;
                    case 4:
                        String category = customBookSelf.arguments == null || customBookSelf.arguments.size() <= 1 ? "完结" : customBookSelf.arguments.get(1);
                        fragment = FanwenCategoryListFragment.newInstance(category);
                        break;
                }
            } else if ("xxreader".equals(customBookSelf.type) || "com.coolxx.reader".equals(getPackageName())) {
                switch (position) {
                    case 2:
                        fragment = new TopCategoryListFragment();
                        break;
                    case 3:
                        fragment = BiBookMainFragment.newInstance("lady");
                        break;
                    case 4:
                        String category = customBookSelf.arguments == null || customBookSelf.arguments.size() <= 1 ? "完结" : customBookSelf.arguments.get(1);
                        fragment = FanwenCategoryListFragment.newInstance(category);
                        break;
                }
            }
        }

        return fragment;
    }


    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    public void initListeners() {
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 keeps pages up to five positions away alive, so with six or fewer tabs no
        // page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(5);
        // Fixed mode splits the bar's width among all tabs instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Links the tabs to the pager, with tab labels coming from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // Only a plain MenuBuilder is handled, since a subclass does not match the exact class
            // check. setOptionalIconsVisible is called reflectively so overflow items show their
            // icons. If the call fails, the trace is printed and the menu shows without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabNames = null;
        pagerAdapter = null;
        try {
            if (viewPager != null) {
                // The pager's child views are removed before the adapter is detached.
                viewPager.removeAllViews();
                viewPager.setAdapter(null);
                viewPager = null;
            }
            if (tabLayout != null) {
                tabLayout.removeAllTabs();
                // viewPager is already null at this point, so this call unlinks the TabLayout from
                // its pager. Any exception during teardown is ignored.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout = null;
            }
        } catch (Exception ex) {

        }

    }
}
