/*
 * Declares the screens that Dagger fills in from a graph whose provisions come only from what
 * AppComponent exposes, since it is listed as the sole dependency. Dagger generates the
 * implementation; each method takes one screen, sets its injectable members and returns that same
 * object. Methods are overloads chosen by the argument's static type, and Dagger injects only the
 * members visible from that declared type, so a subclass passed here gets none of its own injected
 * fields unless it has its own method.
 */
package com.valvito.reader.component;

import com.valvito.reader.ui.ShuangWen.ShuangWenFragment;
import com.valvito.reader.ui.ShuangWen.ShuangWenListActivity;
import com.valvito.reader.ui.activity.SubCategoryListActivity;
import com.valvito.reader.ui.activity.SubRankActivity;
import com.valvito.reader.ui.activity.SubjectBookListDetailActivity;
import com.valvito.reader.ui.activity.TopCategoryListActivity;
import com.valvito.reader.ui.biqu.BiBookListFragment;
import com.valvito.reader.ui.biqu.BiBookLadyFragment;
import com.valvito.reader.ui.biqu.BiBookMainFragment;
import com.valvito.reader.ui.biqu.BiCategoryListFragment;
import com.valvito.reader.ui.biqu.BiHomepageFragment;
import com.valvito.reader.ui.biqu.BiRankListFragment;
import com.valvito.reader.ui.fragment.FanwenCategoryListFragment;
import com.valvito.reader.ui.fragment.HotSearchFragment;
import com.valvito.reader.ui.fragment.SubCategoryFragment;
import com.valvito.reader.ui.fragment.SubRankFragment;
import com.valvito.reader.ui.fragment.TopCategoryListFragment;
import com.valvito.reader.ui.homepage.HomePageFragment;
import com.valvito.reader.ui.homepage.HomePageSummaryListActivity;
import com.valvito.reader.ui.homepage.SummaryFragment;
import com.valvito.reader.ui.rank.RankPageFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface FindComponent {
    /**
     * Adding a screen means adding another one-argument method like this; anything its members
     * need must be obtainable through AppComponent or Dagger rejects the component at compile
     * time.
     */
    ShuangWenFragment inject(ShuangWenFragment shuangWenFragment);

    ShuangWenListActivity inject(ShuangWenListActivity shuangWenListActivity);

    SubCategoryListActivity inject(SubCategoryListActivity subCategoryListActivity);

    SubRankActivity inject(SubRankActivity subRankActivity);

    SubjectBookListDetailActivity inject(SubjectBookListDetailActivity subjectBookListDetailActivity);

    TopCategoryListActivity inject(TopCategoryListActivity topCategoryListActivity);

    /**
     * These fragments share the same AppComponent-backed bindings as the activities above; the
     * return value is the argument itself, not a copy.
     */
    BiBookListFragment inject(BiBookListFragment biBookListFragment);

    BiCategoryListFragment inject(BiCategoryListFragment biCategoryListFragment);

    BiHomepageFragment inject(BiHomepageFragment biHomepageFragment);

    BiBookMainFragment inject(BiBookMainFragment biBookMainFragment);

    BiBookLadyFragment inject(BiBookLadyFragment biBookLadyFragment);

    BiRankListFragment inject(BiRankListFragment biRankListFragment);

    FanwenCategoryListFragment inject(FanwenCategoryListFragment fanwenCategoryListFragment);

    HotSearchFragment inject(HotSearchFragment hotSearchFragment);

    SubCategoryFragment inject(SubCategoryFragment subCategoryFragment);

    SubRankFragment inject(SubRankFragment subRankFragment);

    TopCategoryListFragment inject(TopCategoryListFragment topCategoryListFragment);

    HomePageFragment inject(HomePageFragment homePageFragment);

    HomePageSummaryListActivity inject(HomePageSummaryListActivity homePageSummaryListActivity);

    SummaryFragment inject(SummaryFragment summaryFragment);

    RankPageFragment inject(RankPageFragment rankPageFragment);
}
