/*
 * Shows three tabbed pages (homepage, category list and rank list) in a ViewPager linked to a
 * TabLayout, with the gender from newInstance passed to the homepage and rank pages. The gender is
 * stored in the arguments and read back in getLayoutId. initViews finds the widgets in the
 * activity and builds the adapter, and initData then attaches it and links the tabs, so initViews
 * has to run first. The fields are protected, so subclasses can reach the pager, tabs, titles and
 * gender.
 */
package com.valvito.reader.ui.biqu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.base.BaseFragment;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;

import java.util.ArrayList;
import java.util.List;

public class BiBookMainFragment extends BaseFragment {
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected List<String> tabTitles;
    protected FragmentPagerAdapter pagerAdapter;
    protected String gender;

    /**
     * Puts gender in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static BiBookMainFragment newInstance(String gender) {
        BiBookMainFragment fragment = new BiBookMainFragment();
        Bundle args = new Bundle();
        args.putString("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // This is the only place gender is assigned, and createFragment reads it, so pages made
        // before this call would get null.
        gender = getArguments().getString("gender");
        return R.layout.bibook_main;
    }

    @Override
    public void initViews() {
        // Both widgets come from the activity's view hierarchy, not from this fragment's root
        // view.
        tabLayout = getActivity().findViewById(R.id.bibook_indicator);
        viewPager = getActivity().findViewById(R.id.bibook_viewpager);

        tabTitles = new ArrayList<>();
        tabTitles.add("首頁");
        tabTitles.add("分類");
        tabTitles.add("排行");

        // The pages are children of this fragment, so they go and come back with its view.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Three titles mean three pages, so createFragment is only asked for positions 0
                // to 2.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                return createFragment(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager treat each page as gone on
                // notifyDataSetChanged and request it again.
                return PagerAdapter.POSITION_NONE;
            }
        };
    }

    /**
     * Returns a new page per position: the homepage and rank pages get gender, the category page
     * gets none, and any other position gives null.
     */
    private androidx.fragment.app.Fragment createFragment(int position) {
        androidx.fragment.app.Fragment result = null;
        switch (position) {
            case 0:
                result = BiHomepageFragment.newInstance(gender);
                break;
            case 1:
                result = BiCategoryListFragment.newInstance();
                break;
            case 2:
                result = BiRankListFragment.newInstance(gender);
                break;
        }
        return result;
    }

    @Override
    public void initData() {
        viewPager.setAdapter(pagerAdapter);
        // One page on each side of the visible one stays alive, so moving to a neighbouring tab
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs are made from getPageTitle, and the selected tab and the visible page then
        // follow each other.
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
