package com.valvito.reader.utils;

import android.content.Context;

/**
 * Conversions between density-independent units and pixels.
 */
public class DensityUtils {

    /**
     * dp to whole pixels for the context's screen, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
