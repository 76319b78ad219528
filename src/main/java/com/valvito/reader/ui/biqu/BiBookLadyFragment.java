/*
 * Shows three tabbed pages (homepage, category list and rank list) in a ViewPager linked to a
 * TabLayout, and passes the gender from newInstance to the homepage and rank pages. The gender
 * travels in the fragment arguments and is read back in getLayoutId. initViews finds both widgets
 * and builds the pager adapter, then initData attaches that adapter and the tabs, so it relies on
 * initViews having run first. No presenter is created here.
 */
package com.valvito.reader.ui.biqu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.base.BaseFragment;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

import java.util.ArrayList;
import java.util.List;

public class BiBookLadyFragment extends BaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    private List<String> tabTitles;
    private FragmentPagerAdapter pagerAdapter;

    private String gender;
    /**
     * The gender goes into the arguments bundle, not a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static BiBookLadyFragment newInstance(String gender){
        BiBookLadyFragment fragment = new BiBookLadyFragment();
        Bundle args = new Bundle();
        args.putString("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // gender is set only here, and createFragment passes it to two of the pages, so a page
        // created before this call would receive null.
        gender = getArguments().getString("gender");
        return R.layout.bibook_main_lady;
    }

    @Override
    public void initViews() {
        // Both widgets are looked up among the activity's views, not under the fragment's own
        // root.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.bibook_lady_indicator);
        viewPager = (ViewPager) getActivity().findViewById(R.id.bibook_lady_viewpager);

        tabTitles = new ArrayList<String>();
        tabTitles.add("首页");
        tabTitles.add("分类");
        tabTitles.add("排行");

        // getChildFragmentManager makes the pages children of this fragment, so they are managed
        // along with it.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The three titles give three pages, so createFragment is only asked for positions
                // 0 to 2.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public Fragment getItem(int position) {
                return createFragment(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as removed on
                // notifyDataSetChanged, so it asks the adapter for the pages again.
                return POSITION_NONE;
            }
        };
    }

    /**
     * Builds a fresh page for a tab position. The category page takes no gender, and a position
     * outside 0 to 2 yields null.
     */
    private Fragment createFragment(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                result =  BiHomepageFragment.newInstance(gender);
                break;
            case 1:
                result =  BiCategoryListFragment.newInstance();
                break;
            case 2:
                result =  BiRankListFragment.newInstance(gender);
                break;
        }
        return result;
    }

    @Override
    public void initData() {
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so switching to a neighbouring tab
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabMode(tabLayout.MODE_FIXED);
        // The tabs are built from getPageTitle, and the selected tab and the shown page follow
        // each other.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The tabs hold the presenters; this host has none.
     */
    @Override
    public void initPresenter() {
    }

    @Override
    protected void injectComponent(AppComponent applicationComponent) {
        DaggerFindComponent.builder()
                .appComponent(applicationComponent)
                .build().inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
