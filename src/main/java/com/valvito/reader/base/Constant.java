package com.valvito.reader.base;

import com.daily.reader.R;
import com.valvito.reader.utils.FileUtils;

/**
 * Values shared by several screens.
 */
public class Constant {

    /**
     * Books kept whole as files: local books opened from a file, and whole-book downloads (one
     * folder per source and book).
     */
    public static final String BOOK_DIR = FileUtils.getRootPath() + "/book";

    /**
     * Where a whole-book download is meant to be written, below one folder per source and book.
     */
    public static final String DOWNLOAD_PATH = FileUtils.getRootPath() + "/download";

    /**
     * Folder, below the app's files, of the chapters kept for reading without the network.
     */
    public static final String CHAPTER_DIR = "chapter";

    /**
     * Pictures of the category lists (the ShuangWen categories); a list takes them in turn from a
     * random start, the last one serving every later row.
     */
    public static final int[] CATEGORY_COVERS = {
            R.drawable.category_cover_0, R.drawable.category_cover_1, R.drawable.category_cover_2,
            R.drawable.category_cover_3, R.drawable.category_cover_4, R.drawable.category_cover_5,
            R.drawable.category_cover_6, R.drawable.category_cover_7, R.drawable.category_cover_8,
            R.drawable.category_cover_9, R.drawable.category_cover_10, R.drawable.category_cover_11
    };

    /**
     * Icons of the biqu category grid, used in the same way.
     */
    public static final int[] CATEGORY_ICONS = {
            R.drawable.category_cover_0, R.drawable.category_cover_1, R.drawable.category_cover_2,
            R.drawable.category_cover_3, R.drawable.category_cover_4, R.drawable.category_cover_5,
            R.drawable.category_cover_6, R.drawable.category_cover_7, R.drawable.category_cover_8,
            R.drawable.category_cover_9
    };
}
