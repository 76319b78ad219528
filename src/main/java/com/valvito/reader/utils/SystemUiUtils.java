package com.valvito.reader.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bars of the reading screen. The page is laid out as if the bars were
 * hidden, so showing or hiding them never moves the text.
 */
public class SystemUiUtils {

    /**
     * These flags are set on every change, so the layout stays as if the bars were hidden whether
     * they show or not.
     */
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private static final int HIDE_NAVIGATION_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Keeps the screen on while reading and lays the window out under the bars.
     */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | LAYOUT_FLAGS);
    }

    public static void hideStatusBar(Activity activity) {
        // The status bar uses the window flag, not system UI flags, so the navigation bar calls
        // never change it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | LAYOUT_FLAGS | HIDE_NAVIGATION_FLAGS);
    }

    public static void showNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the hide flags are cleared; the layout flags and any others stay set.
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~HIDE_NAVIGATION_FLAGS) | LAYOUT_FLAGS);
    }

    /**
     * Back to the window as setupWindow left it: navigation bar shown, layout under the bars.
     */
    public static void restoreSystemUi(Activity activity) {
        // This replaces all system UI flags, dropping any set elsewhere. FLAG_FULLSCREEN on the
        // window is not touched.
        activity.getWindow().getDecorView().setSystemUiVisibility(LAYOUT_FLAGS);
    }
}
