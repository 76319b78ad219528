/*
 * Shows a tabbed list of books for either one category or one rank. start packs the type and its
 * parameters into the intent. initData reads them back and builds matching lists of tab titles and
 * BiBookListFragment pages, and initListeners then attaches those pages to the ViewPager and
 * labels the tabs. Both lists must keep the same length and order, since tab i is labelled from
 * tabTitles and shows the fragment at index i.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.material.tabs.TabLayout;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.component.AppComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BiTabListActivity extends BaseActivity {

    @BindView(R.id.bibook_indicator)
    TabLayout mIndicator;

    @BindView(R.id.bibook_viewpager)
    ViewPager mViewPager;

    /**
     * Tab labels, index-aligned with fragments.
     */
    private List<String> tabTitles;

    private List<Fragment> fragments;

    public static final int TYPE_CATEGORY = 1;

    public static final int TYPE_RANK = 2;

    public static final String KEY_LIST_TYPE = "key_list_type";

    public static final String KEY_LIST_RANK_CATEGORY = "key_list_rank_category";

    public static final String KEY_LIST_GENDER = "key_list_gender";

    public static final String KEY_LIST_CATEGORY_NAME = "key_list_category_name";

    public static final String KEY_LIST_CATEGORY_ID = "key_list_category_id";

    /**
     * Holds TYPE_CATEGORY or TYPE_RANK, set in initData.
     */
    private int listType;

    private String categoryName;
    private String categoryId;

    private String rankCategory;
    private String gender;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Copies from params only the extras for the given type, so keys for the other type are
     * ignored and a missing key becomes a null extra. Any other type value starts the screen with
     * only the type extra.
     */
    public static void start(Context context, int type, Map<String, String> params) {
        Intent intent = new Intent(context, BiTabListActivity.class);
        intent.putExtra(KEY_LIST_TYPE, type);
        if (type == TYPE_CATEGORY) {
            //key_list_category_name
            intent.putExtra(KEY_LIST_CATEGORY_NAME, params.get(KEY_LIST_CATEGORY_NAME));
            //key_list_category_id
            intent.putExtra(KEY_LIST_CATEGORY_ID, params.get(KEY_LIST_CATEGORY_ID));
        } else if(type == TYPE_RANK) {
            intent.putExtra(KEY_LIST_RANK_CATEGORY, params.get(KEY_LIST_RANK_CATEGORY));
            intent.putExtra(KEY_LIST_GENDER, params.get(KEY_LIST_GENDER));
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // A missing type defaults to the category list; a value that is neither type gives no tabs
        // and an empty pager.
        listType = getIntent().getIntExtra(KEY_LIST_TYPE, TYPE_CATEGORY);
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        if (listType == TYPE_CATEGORY) {
            categoryId = getIntent().getStringExtra(KEY_LIST_CATEGORY_ID);
            categoryName = getIntent().getStringExtra(KEY_LIST_CATEGORY_NAME);
            if(mCommonToolbar != null) {
                mCommonToolbar.setTitle(categoryName);
            }
            //具体分类，最热，最新，评分，完结
            tabTitles.add("最热");
            tabTitles.add("最新");
            tabTitles.add("评分");
            tabTitles.add("完结");
            // The pages share the category id and differ only in sort key: hot, new, vote and
            // over, in tab order.
            fragments.add(BiBookListFragment.newInstance(listType, categoryId, "hot"));
            fragments.add(BiBookListFragment.newInstance(listType, categoryId, "new"));
            fragments.add(BiBookListFragment.newInstance(listType, categoryId, "vote"));
            fragments.add(BiBookListFragment.newInstance(listType, categoryId, "over"));
        } else if (listType == TYPE_RANK) {
            rankCategory = getIntent().getStringExtra(KEY_LIST_RANK_CATEGORY);
            gender = getIntent().getStringExtra(KEY_LIST_GENDER);
            //榜单
            tabTitles.add("周榜");
            tabTitles.add("月榜");
            tabTitles.add("总榜");
            // Rank pages share the type, gender and rank key and differ only in period: week,
            // month and total.
            fragments.add(BiBookListFragment.newRankInstance(listType, gender, rankCategory, "week"));
            fragments.add(BiBookListFragment.newRankInstance(listType, gender, rankCategory, "month"));
            fragments.add(BiBookListFragment.newRankInstance(listType, gender, rankCategory, "total"));
        }
        // The pager adapter has to exist before initListeners sets it on the ViewPager.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The null checks cover calls made after onDestroy has cleared fragments.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments == null ? null : fragments.get(position);
            }
        };
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    public void initListeners() {
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps every page of either list alive, since either list has at most four
        // pages.
        mViewPager.setOffscreenPageLimit(4);
        mIndicator.setTabMode(TabLayout.MODE_FIXED);
        for (String ignored : tabTitles) {
            mIndicator.addTab(mIndicator.newTab());
        }
        // setupWithViewPager rebuilds the tabs from the pager adapter, which supplies no page
        // titles, so the labels are set afterwards by index.
        mIndicator.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            //title
            mIndicator.getTabAt(i).setText(tabTitles.get(i));
        }
        // Hides the loading state once the pager and tabs are ready.
        dismissLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bibook_booklist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the lists releases the page fragments this activity holds.
        tabTitles = null;
        if (fragments != null) {
            fragments.clear();
        }
        fragments = null;
        pagerAdapter = null;
    }

}
