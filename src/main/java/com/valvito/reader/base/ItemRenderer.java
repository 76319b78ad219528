/*
 * Per-item contract: inflate the view, react once when its holder is built, bind each position's
 * data and handle clicks.
 */
package com.valvito.reader.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerArrayAdapter Item渲染的接口（约束项的数据渲染、事件响应行为）
 */
public interface ItemRenderer<T> {
    // 创建
    View createView(ViewGroup parent);
    void onCreated();

    // 数据
    void bindData(T data, int position);

    // 事件
    void onClicked();
}
