/*
 * Sets a BaseRVFragment's presenter field directly; attaching the presenter still happens later,
 * in initPresenter.
 */
package com.valvito.reader.base;

public final class PresenterFragmentInjector<T1 extends BaseContract.BaseView, T2> {
    public static <T1 extends BaseContract.BaseView, T2> void injectMembers(BaseRVFragment<T1, T2> targetFragment, T1 presenter) {
        targetFragment.presenter = presenter;
    }
}
