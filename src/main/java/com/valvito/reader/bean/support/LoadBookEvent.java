/*
 * Event holding a page list and a chapter position; the constructor takes the list first, then the
 * position.
 */
package com.valvito.reader.bean.support;

import com.valvito.reader.widget.page.CurrentPage;

import java.util.List;

public class LoadBookEvent {
    public int chapterPos;
    public List<CurrentPage> chapters;

    public LoadBookEvent(List<CurrentPage> chapters, int chapterPos) {
        this.chapters = chapters;
        this.chapterPos = chapterPos;
    }
}
