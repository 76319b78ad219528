package com.valvito.reader.view.recyclerview.swipe;

/**
 * 下拉刷新监听：在 EasyRecyclerView 上下拉并松手超过刷新距离时回调。
 */
public interface OnRefreshListener {

    /**
     * Called on the main thread once the pull is released; the view stays refreshing until
     * setRefreshing(false).
     */
    void onRefresh();
}
