/*
 * Implements BookComponent by giving each of its five activities a presenter built from an
 * AppComponent. A caller gets a Builder, passes the AppComponent and calls build. Each public
 * inject method then forwards to a private helper. That helper constructs a new presenter from the
 * AppComponent's DataManager, ApiClient and SchedulerProvider and hands it to the activity's
 * injector class. No presenter is cached, and the AppComponent reference is the only state the
 * class holds.
 */
package com.valvito.reader.component;

import com.valvito.reader.ui.activity.BookDetailActivity;
import com.valvito.reader.ui.activity.BookDetailActivityInjector;
import com.valvito.reader.ui.activity.BookSourceActivity;
import com.valvito.reader.ui.activity.BookSourceActivityInjector;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.ui.activity.FanwenBookDetailActivityInjector;
import com.valvito.reader.ui.activity.ReadActivity;
import com.valvito.reader.ui.activity.ReadActivityInjector;
import com.valvito.reader.ui.activity.SearchActivity;
import com.valvito.reader.ui.activity.SearchActivityInjector;
import com.valvito.reader.ui.presenter.BookCatalogPresenter;
import com.valvito.reader.ui.presenter.BookDetailPresenter;
import com.valvito.reader.ui.presenter.BookSourcePresenter;
import com.valvito.reader.ui.presenter.RecommendBookPresenter;
import com.valvito.reader.ui.presenter.SearchPresenter;

import dagger.internal.Preconditions;

public final class DaggerBookComponent implements BookComponent {
    /**
     * The only state in the class. initialize assigns it once and every presenter factory reads
     * it, so it is set before any inject call can run.
     */
    private AppComponent appComponent;

    /**
     * Private, so instances come only from Builder.build, which has already rejected a missing
     * AppComponent.
     */
    private DaggerBookComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Constructs a new BookSourcePresenter from the AppComponent's DataManager, ApiClient and
     * SchedulerProvider, in that order. If any accessor returns null, checkNotNull throws
     * NullPointerException with the given message. The other four factories follow the same
     * pattern.
     */
    private BookSourcePresenter getBookSourcePresenter() {
        return new BookSourcePresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method")
        );
    }

    /**
     * Builds the RecommendBookPresenter that injectFanwenBookDetailActivity hands to
     * FanwenBookDetailActivity.
     */
    private RecommendBookPresenter getFanwenBookDetailPresenter() {
        return new RecommendBookPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method")
        );
    }

    /**
     * Builds the BookCatalogPresenter that ReadActivity receives through ReadActivityInjector.
     */
    private BookCatalogPresenter getBookReadPresenter() {
        return new BookCatalogPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method")
        );
    }

    /**
     * Builds the SearchPresenter injected into SearchActivity.
     */
    private SearchPresenter getSearchPresenter() {
        return new SearchPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method")
        );
    }

    /**
     * Builds the BookDetailPresenter injected into BookDetailActivity.
     */
    private BookDetailPresenter getBookDetailPresenter() {
        return new BookDetailPresenter(
                Preconditions.checkNotNull(appComponent.getReaderApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getFanwenBookApi(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(appComponent.getBiBookApi(), "Cannot return null from a non-@Nullable component method")
        );
    }


    /**
     * Runs only from the constructor and copies the builder's reference; the builder itself is not
     * kept.
     */
    private void initialize(final Builder builder) {
        this.appComponent = builder.appComponent;
    }

    /**
     * Each public inject method forwards to its private helper and returns the same object it was
     * given, so a caller can inject and use the result in one expression.
     */
    @Override
    public BookSourceActivity inject(BookSourceActivity activity) {
        return injectBookSourceActivity(activity);
    }

    @Override
    public FanwenBookDetailActivity inject(FanwenBookDetailActivity activity) {
        return injectFanwenBookDetailActivity(activity);
    }

    @Override
    public ReadActivity inject(ReadActivity activity) {
        return injectReadActivity(activity);
    }

    @Override
    public SearchActivity inject(SearchActivity activity) {
        return injectSearchActivity(activity);
    }

    @Override
    public BookDetailActivity inject(BookDetailActivity activity) {
        return injectBookDetailActivity(activity);
    }

    /**
     * Builds the presenter first, then lets the activity's injector class apply it. Because the
     * factory uses new, injecting the same activity twice constructs two separate presenters.
     */
    private BookSourceActivity injectBookSourceActivity(BookSourceActivity bookSourceActivity) {
        BookSourceActivityInjector.injectMembers(bookSourceActivity, getBookSourcePresenter());
        return bookSourceActivity;
    }

    private FanwenBookDetailActivity injectFanwenBookDetailActivity(FanwenBookDetailActivity fanwenBookDetailActivity) {
        FanwenBookDetailActivityInjector.injectMembers(fanwenBookDetailActivity, getFanwenBookDetailPresenter());
        return fanwenBookDetailActivity;
    }

    private ReadActivity injectReadActivity(ReadActivity readActivity) {
        ReadActivityInjector.injectMembers(readActivity, getBookReadPresenter());
        return readActivity;
    }

    private SearchActivity injectSearchActivity(SearchActivity searchActivity) {
        SearchActivityInjector.injectMembers(searchActivity, getSearchPresenter());
        return searchActivity;
    }

    private BookDetailActivity injectBookDetailActivity(BookDetailActivity bookDetailActivity) {
        BookDetailActivityInjector.injectMembers(bookDetailActivity, getBookDetailPresenter());
        return bookDetailActivity;
    }

    /**
     * Holds the single required dependency until build. Call appComponent(...) first, then
     * build().
     */
    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        public BookComponent build() {
            // Throws IllegalStateException naming AppComponent when appComponent(...) was never
            // called, so a component without its source of services is never created.
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerBookComponent(this);
        }

        public Builder appComponent(AppComponent appComponent) {
            // A null argument throws NullPointerException here, before build is reached. Returns
            // this so the two calls can be chained.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

    }
}
