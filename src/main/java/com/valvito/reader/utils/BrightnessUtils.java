package com.valvito.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen brightness: the system's setting, and the brightness of one activity's window.
 * Values run from 0 to 255 like the system setting.
 */
public class BrightnessUtils {

    /** The window is never made fully dark, so the page stays readable at the lowest setting. */
    private static final int MIN_BRIGHTNESS = 5;

    /**
     * Whether the system adjusts the brightness by itself.
     */
    public static boolean isAutoBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting counts as manual brightness.
            return false;
        }
    }

    /**
     * The system's brightness, 0 to 255.
     */
    public static int getBrightness(Context context) {
        // 255, full brightness, is returned when the system has no value stored.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets the brightness of the activity's window (0 to 255), leaving the system's setting alone.
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Clamped to 5..255: 300 gives 255 (screenBrightness 1.0), and 0 gives 5 (about 0.0196).
        int value = Math.max(MIN_BRIGHTNESS, Math.min(255, brightness));
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value / 255f;
        window.setAttributes(lp);
    }

    /**
     * Lets the activity's window follow the system's brightness again.
     */
    public static void syncBrightness(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE drops the window's own value, so the system brightness applies
        // again.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }
}
