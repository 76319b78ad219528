/*
 * Callback that receives the clicked view, its position and the item of type T.
 */
package com.valvito.reader.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View v, int pos, T t);
}
