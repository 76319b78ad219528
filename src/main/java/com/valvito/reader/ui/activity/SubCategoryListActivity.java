/*
 * Reads the category name and gender from the launching intent and fills a ViewPager with one
 * SubCategoryFragment per entry of TYPES, titling each tab from a string array in the same order.
 * Setup runs in three steps: initViews reads the extras, initData loads the tab titles, and
 * initListeners builds the adapter that needs both. The adapter therefore relies on the first two
 * steps having run. The injected presenter is only detached on destroy.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.fragment.SubCategoryFragment;
import com.valvito.reader.ui.presenter.SearchSuggestPresenter;

import javax.inject.Inject;

/**
 * The books of one category (major) for one gender, one tab per list type (hot, new, reputation,
 * over), each a SubCategoryFragment.
 */
public class SubCategoryListActivity extends BaseActivity {

    /**
     * These extra keys are shared by start and initViews, so launching through start sets both
     * values.
     */
    public static final String INTENT_CATE_NAME = "name";
    public static final String INTENT_GENDER = "gender";

    /**
     * The list types, in the order of R.array.sub_category_tabs.
     */
    private static final String[] TYPES = {"hot", "new", "reputation", "over"};

    /**
     * Injected but not used by the pager; onDestroy detaches it.
     */
    @Inject
    SearchSuggestPresenter presenter;

    private String cateName;
    private String gender;
    private String[] tabTitles;

    public static void start(Context context, String name, String gender) {
        Intent intent = new Intent(context, SubCategoryListActivity.class);
        intent.putExtra(INTENT_CATE_NAME, name);
        intent.putExtra(INTENT_GENDER, gender);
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
        // Either extra is null if the activity was launched without them, and a null value is
        // passed straight on to every fragment.
        cateName = getIntent().getStringExtra(INTENT_CATE_NAME);
        gender = getIntent().getStringExtra(INTENT_GENDER);
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle(cateName);
        }
    }

    @Override
    public void initData() {
        // The array needs at least TYPES.length entries in the same order as TYPES, or
        // getPageTitle throws for the later tabs.
        tabTitles = getResources().getStringArray(R.array.sub_category_tabs);
    }

    @Override
    public void initListeners() {
        ViewPager viewPager = findViewById(R.id.viewpagerSub);
        TabLayout indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public Fragment getItem(int position) {
                // The second argument is always an empty string here; for example, position 1
                // builds the fragment for "new".
                return SubCategoryFragment.newInstance(cateName, "", gender, TYPES[position]);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Keeps the fragments of every page attached instead of letting off-screen ones be
        // destroyed.
        viewPager.setOffscreenPageLimit(TYPES.length);
        // Reads the tab texts from getPageTitle, so this call must come after setAdapter.
        indicator.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
