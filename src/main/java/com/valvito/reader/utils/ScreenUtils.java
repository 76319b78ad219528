package com.valvito.reader.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and unit conversions, read from the application's resources.
 */
public class ScreenUtils {

    private static Resources getResources() {
        // Before the application context is set, the system's resources are used; they know the
        // display but none of the app's own values.
        return AppInfo.getContext() != null ? AppInfo.getResources() : Resources.getSystem();
    }

    private static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // The result is truncated, not rounded. At density 1.5, 3dp gives 4.5, so 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    /**
     * Height of the system navigation bar in pixels, or 0 when the system defines none.
     */
    public static int getNavBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The dimension comes from the system's resources. A missing identifier gives 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
