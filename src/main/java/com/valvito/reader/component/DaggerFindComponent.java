/*
 * Implements FindComponent by supplying presenters to the activities and fragments it declares.
 * Callers pass an AppComponent to the Builder and call build. Each public inject method then
 * either returns its argument untouched or forwards to a private helper. A helper calls a
 * presenter factory, which builds a new presenter from the AppComponent's DataManager, ApiClient
 * and SchedulerProvider, and passes the result to an injector. That injector is either an
 * activity-specific class, the shared PresenterFragmentInjector, or
 * TopCategoryListFragmentInjector.injectPresenter. The AppComponent reference is the only state,
 * and no presenter is reused between injections.
 */
package com.valvito.reader.component;

import com.valvito.reader.base.PresenterFragmentInjector;
import com.valvito.reader.ui.ShuangWen.ShuangWenFragment;
import com.valvito.reader.ui.ShuangWen.ShuangWenListActivity;
import com.valvito.reader.ui.ShuangWen.ShuangWenPresenter;
import com.valvito.reader.ui.activity.SubCategoryListActivity;
import com.valvito.reader.ui.activity.SubCategoryListActivityInjector;
import com.valvito.reader.ui.activity.SubRankActivity;
import com.valvito.reader.ui.activity.SubjectBookListDetailActivity;
import com.valvito.reader.ui.activity.SubjectBookListDetailActivityInjector;
import com.valvito.reader.ui.activity.TopCategoryListActivity;
import com.valvito.reader.ui.activity.TopCategoryListActivityInjector;
import com.valvito.reader.ui.biqu.BiBookLadyFragment;
import com.valvito.reader.ui.biqu.BiBookListFragment;
import com.valvito.reader.ui.biqu.BiBookListPresenter;
import com.valvito.reader.ui.biqu.BiBookMainFragment;
import com.valvito.reader.ui.biqu.BiCategoryListFragment;
import com.valvito.reader.ui.biqu.BiCategoryPresenter;
import com.valvito.reader.ui.biqu.BiHomepageFragment;
import com.valvito.reader.ui.biqu.BiHomepagePresenter;
import com.valvito.reader.ui.biqu.BiRankListFragment;
import com.valvito.reader.ui.biqu.CustomRankPresenter;
import com.valvito.reader.ui.fragment.FanwenCategoryListFragment;
import com.valvito.reader.ui.fragment.HotSearchFragment;
import com.valvito.reader.ui.fragment.SubCategoryFragment;
import com.valvito.reader.ui.fragment.SubRankFragment;
import com.valvito.reader.ui.fragment.TopCategoryListFragment;
import com.valvito.reader.ui.fragment.TopCategoryListFragmentInjector;
import com.valvito.reader.ui.homepage.HomePageFragment;
import com.valvito.reader.ui.homepage.HomePagePresenter;
import com.valvito.reader.ui.homepage.HomePageSummaryListActivity;
import com.valvito.reader.ui.homepage.SummaryFragment;
import com.valvito.reader.ui.presenter.BookListDetailPresenter;
import com.valvito.reader.ui.presenter.CategoryBooksPresenter;
import com.valvito.reader.ui.presenter.HomeSummaryPresenter;
import com.valvito.reader.ui.presenter.HotSearchPresenter;
import com.valvito.reader.ui.presenter.RankingBooksPresenter;
import com.valvito.reader.ui.presenter.SearchSuggestPresenter;
import com.valvito.reader.ui.presenter.TopCategoryListPresenter;
import com.valvito.reader.ui.rank.RankPageFragment;
import com.valvito.reader.ui.rank.RankPagePresenter;

import dagger.internal.Preconditions;

public final class DaggerFindComponent implements FindComponent {
    /**
     * The only state in the class. initialize assigns it once, and every presenter factory below
     * reads it to get the three service objects.
     */
    private AppComponent appComponent;

    /**
     * Private, so the only way to obtain an instance is Builder.build, which has already checked
     * that an AppComponent was supplied.
     */
    private DaggerFindComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Constructs a new TopCategoryListPresenter from DataManager, ApiClient and SchedulerProvider,
     * in that order. If the AppComponent returns null for any of them, checkNotNull throws
     * NullPointerException with the given message. Both TopCategoryListActivity and
     * TopCategoryListFragment call this factory, so each of them gets a separate presenter.
     */
    private TopCategoryListPresenter getTopCategoryListPresenter() {
        return new TopCategoryListPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds a SearchPresenter-style SearchSuggestPresenter; this is the presenter
     * SubCategoryListActivity receives through its injector.
     */
    private SearchSuggestPresenter getSubCategoryActivityPresenter() {
        return new SearchSuggestPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the BookListDetailPresenter handed to SubjectBookListDetailActivity.
     */
    private BookListDetailPresenter getSubjectBookListDetailPresenter() {
        return new BookListDetailPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the CategoryBooksPresenter that SubCategoryFragment receives through
     * PresenterFragmentInjector.
     */
    private CategoryBooksPresenter getSubCategoryFragmentPresenter() {
        return new CategoryBooksPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the HotSearchPresenter for HotSearchFragment.
     */
    private HotSearchPresenter getHotSearchFragmentPresenter() {
        return new HotSearchPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds a HomePagePresenter. HomePageFragment and SummaryFragment both use this factory, and
     * each injection gets its own new instance rather than a shared one.
     */
    private HomePagePresenter getHomePagePresenter() {
        return new HomePagePresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the ShuangWenPresenter used by ShuangWenFragment. ShuangWenListActivity does not call
     * this factory.
     */
    private ShuangWenPresenter getShuangWenPresenter() {
        return new ShuangWenPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds a HomeSummaryPresenter; the only caller is injectFanwenCategoryListFragment.
     */
    private HomeSummaryPresenter getFanwenCategoryBookListPresenter() {
        return new HomeSummaryPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the RankPagePresenter for RankPageFragment.
     */
    private RankPagePresenter getRankPagePresenter() {
        return new RankPagePresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the RankingBooksPresenter for SubRankFragment. SubRankActivity is returned without
     * any presenter.
     */
    private RankingBooksPresenter getSubRankPresenter() {
        return new RankingBooksPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the BiHomepagePresenter for BiHomepageFragment.
     */
    private BiHomepagePresenter getBiHomePagePresenter() {
        return new BiHomepagePresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the BiCategoryPresenter for BiCategoryListFragment.
     */
    private BiCategoryPresenter getBiCategoryPresenter() {
        return new BiCategoryPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the BiBookListPresenter for BiBookListFragment.
     */
    private BiBookListPresenter getBiBookListPresenter() {
        return new BiBookListPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds a CustomRankPresenter; it is what BiRankListFragment receives through
     * injectBiRankFragment.
     */
    private CustomRankPresenter getBiRankPresenter() {
        return new CustomRankPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Runs only from the constructor and copies the builder's reference, so appComponent is
     * non-null before any inject method can be called.
     */
    private void initialize(final Builder builder) {
        this.appComponent = builder.appComponent;
    }

    /**
     * Forwards to injectTopCategoryListActivity, which supplies a fresh TopCategoryListPresenter
     * and returns the same activity.
     */
    @Override
    public TopCategoryListActivity inject(TopCategoryListActivity topCategoryListActivity) {
        return injectTopCategoryListActivity(topCategoryListActivity);
    }

    /**
     * Returns the activity without setting anything on it; no presenter is built for this type.
     */
    @Override
    public ShuangWenListActivity inject(ShuangWenListActivity shuangWenListActivity) {
        return shuangWenListActivity;
    }

    /**
     * Forwards to the helper that gives SubCategoryListActivity a SearchSuggestPresenter.
     */
    @Override
    public SubCategoryListActivity inject(SubCategoryListActivity subCategoryListActivity) {
        return injectSubCategoryListActivity(subCategoryListActivity);
    }

    /**
     * Returns the activity unchanged; nothing is injected and no presenter is constructed.
     */
    @Override
    public SubRankActivity inject(SubRankActivity subRankActivity) {
        return subRankActivity;
    }

    /**
     * Forwards to the helper that gives SubjectBookListDetailActivity a BookListDetailPresenter.
     */
    @Override
    public SubjectBookListDetailActivity inject(SubjectBookListDetailActivity subjectBookListDetailActivity) {
        return injectSubjectBookListDetailActivity(subjectBookListDetailActivity);
    }

    /**
     * Forwards to the helper that passes a CategoryBooksPresenter through
     * PresenterFragmentInjector.
     */
    @Override
    public SubCategoryFragment inject(SubCategoryFragment subCategoryFragment) {
        return injectSubCategoryFragment(subCategoryFragment);
    }

    /**
     * Forwards to the helper that passes a HotSearchPresenter through PresenterFragmentInjector.
     */
    @Override
    public HotSearchFragment inject(HotSearchFragment hotSearchFragment) {
        return injectHotSearchFragment(hotSearchFragment);
    }

    /**
     * Forwards to the helper that passes a new HomePagePresenter through
     * PresenterFragmentInjector.
     */
    @Override
    public HomePageFragment inject(HomePageFragment fragment) {
        return injectHomePageFragment(fragment);
    }

    /**
     * Forwards to the helper that passes a ShuangWenPresenter through PresenterFragmentInjector.
     */
    @Override
    public ShuangWenFragment inject(ShuangWenFragment fragment) {
        return injectShuangWenFragment(fragment);
    }

    /**
     * Forwards to the helper that gives this fragment a HomePagePresenter, the same presenter type
     * HomePageFragment receives.
     */
    @Override
    public SummaryFragment inject(SummaryFragment fragment) {
        return injectSummaryFragment(fragment);
    }

    /**
     * Forwards to the helper that gives this fragment a HomeSummaryPresenter.
     */
    @Override
    public FanwenCategoryListFragment inject(FanwenCategoryListFragment fragment) {
        return injectFanwenCategoryListFragment(fragment);
    }

    /**
     * Forwards to the helper that gives this fragment a RankPagePresenter.
     */
    @Override
    public RankPageFragment inject(RankPageFragment fragment) {
        return injectRankPageFragment(fragment);
    }

    /**
     * Forwards to the helper that gives this fragment a RankingBooksPresenter.
     */
    @Override
    public SubRankFragment inject(SubRankFragment subRankFragment) {
        return injectSubRankFragment(subRankFragment);
    }

    /**
     * Forwards to the one helper that uses TopCategoryListFragmentInjector.injectPresenter instead
     * of PresenterFragmentInjector.
     */
    @Override
    public TopCategoryListFragment inject(TopCategoryListFragment fragment) {
        return injectTopCategoryListFragment(fragment);
    }

    /**
     * Forwards to the helper that gives this fragment a BiHomepagePresenter.
     */
    @Override
    public BiHomepageFragment inject(BiHomepageFragment biHomepageFragment) {
        return injectBiHomepageFragment(biHomepageFragment);
    }

    /**
     * Forwards to the helper that gives this fragment a BiCategoryPresenter.
     */
    @Override
    public BiCategoryListFragment inject(BiCategoryListFragment biCategoryListFragment) {
        return injectBiCategoryListFragment(biCategoryListFragment);
    }

    /**
     * Forwards to the helper that gives this fragment a BiBookListPresenter.
     */
    @Override
    public BiBookListFragment inject(BiBookListFragment biBookListFragment) {
        return injectBiBookListFragment(biBookListFragment);
    }

    /**
     * Forwards to injectBiRankFragment, which supplies a CustomRankPresenter.
     */
    @Override
    public BiRankListFragment inject(BiRankListFragment biRankListFragment) {
        return injectBiRankFragment(biRankListFragment);
    }

    /**
     * Returns the activity unchanged; no presenter is built for it.
     */
    @Override
    public HomePageSummaryListActivity inject(HomePageSummaryListActivity homePageSummaryListActivity) {
        return homePageSummaryListActivity;
    }

    /**
     * Returns the fragment unchanged; nothing is injected into it.
     */
    @Override
    public BiBookMainFragment inject(BiBookMainFragment biBookMainFragment) {
        return biBookMainFragment;
    }

    /**
     * Returns the fragment unchanged; nothing is injected into it.
     */
    @Override
    public BiBookLadyFragment inject(BiBookLadyFragment biBookLadyFragment) {
        return biBookLadyFragment;
    }

    /**
     * Builds the presenter before calling the injector, so a null service from the AppComponent
     * throws before the activity is touched.
     */
    private TopCategoryListActivity injectTopCategoryListActivity(TopCategoryListActivity instance) {
        TopCategoryListActivityInjector.injectMembers(instance, getTopCategoryListPresenter());
        return instance;
    }

    /**
     * Pairs SubCategoryListActivity with the presenter from getSubCategoryActivityPresenter, a
     * SearchSuggestPresenter.
     */
    private SubCategoryListActivity injectSubCategoryListActivity(SubCategoryListActivity instance) {
        SubCategoryListActivityInjector.injectMembers(instance, getSubCategoryActivityPresenter());
        return instance;
    }

    /**
     * Pairs SubjectBookListDetailActivity with a new BookListDetailPresenter through its own
     * injector class.
     */
    private SubjectBookListDetailActivity injectSubjectBookListDetailActivity(SubjectBookListDetailActivity instance) {
        SubjectBookListDetailActivityInjector.injectMembers(instance, getSubjectBookListDetailPresenter());
        return instance;
    }

    private SubCategoryFragment injectSubCategoryFragment(SubCategoryFragment instance) {
        // PresenterFragmentInjector serves every fragment helper in this class except the one for
        // TopCategoryListFragment. Each call here receives a newly constructed presenter.
        PresenterFragmentInjector.injectMembers(instance, getSubCategoryFragmentPresenter());
        return instance;
    }

    private HotSearchFragment injectHotSearchFragment(HotSearchFragment instance) {
        PresenterFragmentInjector.injectMembers(instance, getHotSearchFragmentPresenter());
        return instance;
    }

    private HomePageFragment injectHomePageFragment(HomePageFragment instance) {
        // Each call constructs a new HomePagePresenter, so two injected HomePageFragments do not
        // share one.
        PresenterFragmentInjector.injectMembers(instance, getHomePagePresenter());
        return instance;
    }

    private ShuangWenFragment injectShuangWenFragment(ShuangWenFragment instance) {
        PresenterFragmentInjector.injectMembers(instance, getShuangWenPresenter());
        return instance;
    }

    private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
        // Uses getHomePagePresenter, not a summary-specific factory, so SummaryFragment receives a
        // HomePagePresenter.
        PresenterFragmentInjector.injectMembers(instance, getHomePagePresenter());
        return instance;
    }

    private FanwenCategoryListFragment injectFanwenCategoryListFragment(FanwenCategoryListFragment instance) {
        // Supplies the HomeSummaryPresenter from getFanwenCategoryBookListPresenter.
        PresenterFragmentInjector.injectMembers(instance, getFanwenCategoryBookListPresenter());
        return instance;
    }

    private RankPageFragment injectRankPageFragment(RankPageFragment instance) {
        PresenterFragmentInjector.injectMembers(instance, getRankPagePresenter());
        return instance;
    }

    private SubRankFragment injectSubRankFragment(SubRankFragment instance) {
        // Supplies a RankingBooksPresenter from getSubRankPresenter.
        PresenterFragmentInjector.injectMembers(instance, getSubRankPresenter());
        return instance;
    }

    private TopCategoryListFragment injectTopCategoryListFragment(TopCategoryListFragment topCategoryListFragment) {
        // Calls injectPresenter on TopCategoryListFragmentInjector and reuses the same factory as
        // TopCategoryListActivity, creating a second independent presenter.
        TopCategoryListFragmentInjector.injectPresenter(topCategoryListFragment, getTopCategoryListPresenter());
        return topCategoryListFragment;
    }

    private BiHomepageFragment injectBiHomepageFragment(BiHomepageFragment biHomepageFragment) {
        PresenterFragmentInjector.injectMembers(biHomepageFragment, getBiHomePagePresenter());
        return biHomepageFragment;
    }

    private BiCategoryListFragment injectBiCategoryListFragment(BiCategoryListFragment biCategoryListFragment) {
        PresenterFragmentInjector.injectMembers(biCategoryListFragment, getBiCategoryPresenter());
        return biCategoryListFragment;
    }

    private BiBookListFragment injectBiBookListFragment(BiBookListFragment biBookListFragment) {
        PresenterFragmentInjector.injectMembers(biBookListFragment, getBiBookListPresenter());
        return biBookListFragment;
    }

    private BiRankListFragment injectBiRankFragment(BiRankListFragment biRankListFragment) {
        // Supplies a CustomRankPresenter from getBiRankPresenter.
        PresenterFragmentInjector.injectMembers(biRankListFragment, getBiRankPresenter());
        return biRankListFragment;
    }

    /**
     * Holds the single required dependency until build. appComponent(...) must be called before
     * build().
     */
    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        public FindComponent build() {
            // Throws IllegalStateException naming AppComponent when no component was supplied, so
            // every instance built has a non-null source of services.
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerFindComponent(this);
        }

        public Builder appComponent(AppComponent appComponent) {
            // A null argument throws NullPointerException at once, before build. Returns this so
            // calls can be chained.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
