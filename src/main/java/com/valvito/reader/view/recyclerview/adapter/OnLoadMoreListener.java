package com.valvito.reader.view.recyclerview.adapter;

/**
 * 加载更多监听：列表滑到底部、“加载更多”页脚显示出来时由 RecyclerArrayAdapter 回调。
 */
public interface OnLoadMoreListener {

    /**
     * Called once per page; the next call comes only after addAll, resumeMore or clear.
     */
    void onLoadMore();
}
