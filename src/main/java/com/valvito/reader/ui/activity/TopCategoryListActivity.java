package com.valvito.reader.ui.activity;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerFindComponent;
import com.valvito.reader.ui.fragment.TopCategoryListFragment;
import com.valvito.reader.ui.presenter.TopCategoryListPresenter;

import javax.inject.Inject;

/**
 * The top-level categories for men and for women as a screen of its own: the book city's
 * category tab (TopCategoryListFragment) under the toolbar.
 */
public class TopCategoryListActivity extends BaseActivity {

    @Inject
    TopCategoryListPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.home_page_summary_layout;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerFindComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        // Replace keeps one fragment in the container, even when a recreated activity runs this
        // again. Commit is asynchronous, so the fragment attaches after this method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.homepage_recommend_summary_list, new TopCategoryListFragment()).commit();
    }
}
