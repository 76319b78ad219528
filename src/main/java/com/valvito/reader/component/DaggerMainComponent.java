/*
 * Builds the dependency graph for the screens wired through MainComponent, drawing its three book
 * APIs from a required AppComponent. A caller must go through builder(), pass appComponent(...),
 * then call build(); build() fails fast if the AppComponent was never supplied, and initialize()
 * copies it into the single field every other method reads. Each inject call hands its target to a
 * members injector together with a newly constructed presenter, so no presenter is cached or
 * shared between screens. Every presenter takes the reader, fanwen and bi APIs in that order, and
 * each is checked for null when the presenter is built rather than when the component is built.
 */
package com.valvito.reader.component;

import com.valvito.reader.base.PresenterFragmentInjector;
import com.valvito.reader.ui.activity.FeedbackActivity;
import com.valvito.reader.ui.activity.FeedbackActivityMembersInjector;
import com.valvito.reader.ui.activity.MainActivity;
import com.valvito.reader.ui.activity.MainActivityMembersInjector;
import com.valvito.reader.ui.activity.SettingActivity;
import com.valvito.reader.ui.activity.SettingActivityMembersInjector;
import com.valvito.reader.ui.fragment.RecommendFragment;
import com.valvito.reader.ui.presenter.AppConfigPresenter;
import com.valvito.reader.ui.presenter.GoogleAccountSyncPresenter;
import com.valvito.reader.ui.presenter.TipsPresenter;

import dagger.internal.Preconditions;

public final class DaggerMainComponent implements MainComponent {
    /**
     * Set once in initialize() and never changed; build() has already guaranteed it is non-null,
     * so every getter can call it without a check.
     */
    private AppComponent appComponent;

    private DaggerMainComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * A new AppConfigPresenter on each call, so MainActivity and FeedbackActivity each receive
     * their own instance even though both use this method.
     */
    private AppConfigPresenter getMainActivityPresenter() {
        // Each API is checked only when a presenter is built, so an AppComponent returning null
        // fails at injection time with this message, not in build().
        return new AppConfigPresenter(Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    private TipsPresenter getRecommendPresenter() {
        return new TipsPresenter(Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    private GoogleAccountSyncPresenter getAppSettingsPresenter() {
        return new GoogleAccountSyncPresenter(Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * The constructor's only step; anything else the component needs from the builder must also be
     * copied here.
     */
    private void initialize(Builder builder) {
        this.appComponent = builder.appComponent;
    }

    @Override
    public MainActivity inject(MainActivity mainActivity) {
        return injectMainActivity(mainActivity);
    }

    @Override
    public FeedbackActivity inject(FeedbackActivity feedbackActivity) {
        return injectFeedbackActivity(feedbackActivity);
    }

    @Override
    public RecommendFragment inject(RecommendFragment recommendFragment) {
        return injectRecommendFragment(recommendFragment);
    }

    @Override
    public SettingActivity inject(SettingActivity settingActivity) {
        return injectSettingActivity(settingActivity);
    }

    /**
     * The members injector assigns the presenter to the activity; the same instance is returned so
     * a caller can inject and use it in one expression.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivityMembersInjector.injectMembers(instance, getMainActivityPresenter());
        return instance;
    }

    private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
        FeedbackActivityMembersInjector.injectMembers(instance, getMainActivityPresenter());
        return instance;
    }

    /**
     * Uses PresenterFragmentInjector rather than a fragment-specific injector, and passes a fresh
     * TipsPresenter each time.
     */
    private RecommendFragment injectRecommendFragment(RecommendFragment instance) {
        PresenterFragmentInjector.injectMembers(instance, getRecommendPresenter());
        return instance;
    }

    private SettingActivity injectSettingActivity(SettingActivity instance) {
        SettingActivityMembersInjector.injectMembers(instance, getAppSettingsPresenter());
        return instance;
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Validates before constructing, so a DaggerMainComponent with a null appComponent cannot
         * exist.
         */
        public MainComponent build() {
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerMainComponent(this);
        }

        public Builder appComponent(AppComponent appComponent) {
            // Rejects null here so the mistake surfaces at the call site; calling it twice keeps
            // the last value.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
