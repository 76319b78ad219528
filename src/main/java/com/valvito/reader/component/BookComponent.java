/*
 * Dagger component that injects five activities using objects from an AppComponent it depends on.
 * Each inject method takes one activity type and returns a value of that same type.
 */
package com.valvito.reader.component;

import com.valvito.reader.ui.activity.BookDetailActivity;
import com.valvito.reader.ui.activity.BookSourceActivity;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.ui.activity.ReadActivity;
import com.valvito.reader.ui.activity.SearchActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface BookComponent {
    BookSourceActivity inject(BookSourceActivity activity);

    BookDetailActivity inject(BookDetailActivity fragment);

    FanwenBookDetailActivity inject(FanwenBookDetailActivity activity);

    ReadActivity inject(ReadActivity fragment);

    SearchActivity inject(SearchActivity fragment);
}
