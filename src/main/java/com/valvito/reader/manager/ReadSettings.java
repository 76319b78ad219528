package com.valvito.reader.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.widget.page.PageStyle;

/**
 * The reader's settings (text size, page style, brightness, night mode, volume keys, full
 * screen), kept in their own preference file so that they hold for every book.
 */
public class ReadSettings {

    /** Text size in sp when the user has not chosen one. */
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int MIN_TEXT_SIZE = 12;
    public static final int MAX_TEXT_SIZE = 36;

    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_PAGE_STYLE = "page_style";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_BRIGHTNESS_AUTO = "brightness_auto";
    private static final String KEY_VOLUME_KEY_PAGE = "volume_key_page";
    private static final String KEY_FULL_SCREEN = "full_screen";

    private static ReadSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private ReadSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("read_settings", Context.MODE_PRIVATE);
    }

    /** One store per application context. */
    public static synchronized ReadSettings getInstance() {
        if (instance == null || instance.context != AppInfo.getContext()) {
            instance = new ReadSettings(AppInfo.getContext());
        }
        return instance;
    }

    /** Text size in sp. */
    public int getTextSize() {
        return prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSize(int textSize) {
        prefs.edit().putInt(KEY_TEXT_SIZE, textSize).apply();
    }

    /** The chosen day style; an unknown stored name falls back to the first style. */
    public PageStyle getPageStyle() {
        String name = prefs.getString(KEY_PAGE_STYLE, PageStyle.BG_0.name());
        try {
            return PageStyle.valueOf(name);
        } catch (IllegalArgumentException e) {
            return PageStyle.BG_0;
        }
    }

    public void setPageStyle(PageStyle pageStyle) {
        prefs.edit().putString(KEY_PAGE_STYLE, pageStyle.name()).apply();
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    /** The reader's own brightness, 0 to 255, used while automatic brightness is off. */
    public int getBrightness() {
        return prefs.getInt(KEY_BRIGHTNESS, 160);
    }

    public void setBrightness(int brightness) {
        prefs.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    /** Whether the reader follows the system's brightness (the default). */
    public boolean isBrightnessAuto() {
        return prefs.getBoolean(KEY_BRIGHTNESS_AUTO, true);
    }

    public void setBrightnessAuto(boolean auto) {
        prefs.edit().putBoolean(KEY_BRIGHTNESS_AUTO, auto).apply();
    }

    /** Whether the volume keys turn pages. */
    public boolean isVolumeKeyPage() {
        return prefs.getBoolean(KEY_VOLUME_KEY_PAGE, false);
    }

    public void setVolumeKeyPage(boolean volumeKeyPage) {
        prefs.edit().putBoolean(KEY_VOLUME_KEY_PAGE, volumeKeyPage).apply();
    }

    /** Whether the navigation bar is hidden too while reading. */
    public boolean isFullScreenEnabled() {
        return prefs.getBoolean(KEY_FULL_SCREEN, false);
    }

    public void setFullScreenEnabled(boolean fullScreen) {
        prefs.edit().putBoolean(KEY_FULL_SCREEN, fullScreen).apply();
    }
}
