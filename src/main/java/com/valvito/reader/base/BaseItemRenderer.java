/*
 * Base item renderer that inflates the subclass layout into the parent without attaching it. It
 * keeps the item view and the parent's context so that subclasses can look up child views during
 * binding. By default a click does nothing.
 */
package com.valvito.reader.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItemRenderer<T> implements ItemRenderer<T> {
    private View itemView;
    private Context context;

    protected abstract int getLayoutId();

    @Override
    public View createView(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        context = parent.getContext();

        return itemView;
    }

    @Override
    public void onClicked() {

    }

    protected <V extends View> V findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    protected Context getContext() {
        return context;
    }
}
