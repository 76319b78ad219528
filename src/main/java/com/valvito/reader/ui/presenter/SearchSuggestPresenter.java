/*
 * Declares no members of its own beyond an injected constructor, which passes the data manager,
 * API client and scheduler provider to the base presenter; the view it serves is typed as
 * SearchView.
 */
package com.valvito.reader.ui.presenter;

import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.ui.contract.SearchSuggestContract;
import com.valvito.reader.ui.contract.SearchView;

import javax.inject.Inject;

public class SearchSuggestPresenter extends BasePresenter<SearchView>
        implements SearchSuggestContract<SearchView> {

    @Inject
    public SearchSuggestPresenter(DataManager dataManager, ApiClient apiClient,
                                  SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }
}
