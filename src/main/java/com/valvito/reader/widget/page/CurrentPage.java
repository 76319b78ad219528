package com.valvito.reader.widget.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: the chapter's title and the lines the page shows. The first
 * titleLines lines are the chapter title (on the chapter's first page only); the rest are text.
 */
public class CurrentPage {
    /** Index of the page within its chapter. */
    public int position;
    public String title;
    public int titleLines;
    public List<String> lines = new ArrayList<>();

    /** Offset in the chapter's laid-out text where the page starts; keeps the place on a new layout. */
    int startPos;
    /** Indexes in lines of the lines that end a paragraph; the next line starts after a gap. */
    final List<Integer> paragraphEnds = new ArrayList<>();
}
