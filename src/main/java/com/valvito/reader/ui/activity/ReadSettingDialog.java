/*
 * Bottom dialog that applies each reading setting at once. Brightness goes through BrightnessUtils
 * and ReadSettings, text size and page style go through the PageLoader, and the volume-key and
 * full-screen boxes write ReadSettings, with full screen also hiding or showing the navigation
 * bar. onCreate sizes the window, then builds each group in turn, each reading its starting state
 * from the shared ReadSettings instance. The auto-brightness box and the bar's handler call each
 * other, and isIdle lets the reader ask whether a drag is under way.
 */
package com.valvito.reader.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.valvito.reader.manager.ReadSettings;
import com.valvito.reader.ui.adapter.ReadBgAdapter;
import com.valvito.reader.utils.BrightnessUtils;
import com.valvito.reader.utils.ScreenUtils;
import com.valvito.reader.utils.SystemUiUtils;
import com.valvito.reader.widget.page.PageLoader;
import com.valvito.reader.widget.page.PageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel of the reader's settings: brightness (or the system's automatic brightness), text
 * size, page background, turning pages with the volume keys, and full screen. Each change shows at
 * once and is kept in ReadSettings for every book.
 */
public class ReadSettingDialog extends Dialog {
    private final Activity activity;
    /**
     * Text size and page style are applied by calling the loader, not by writing ReadSettings
     * here.
     */
    private final PageLoader pageLoader;
    private final ReadSettings settings = ReadSettings.getInstance();

    private SeekBar sbBrightness;
    private CheckBox cbBrightnessAuto;
    private TextView tvFont;
    private CheckBox cbFontDefault;
    private ReadBgAdapter bgAdapter;

    /**
     * The size currently shown; changeTextSize compares against it to skip values that do not
     * change.
     */
    private int textSize;
    /** True while the user drags the brightness bar. */
    private boolean adjustingBrightness;

    public ReadSettingDialog(@NonNull Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        this.activity = activity;
        this.pageLoader = pageLoader;
        // The reader's own brightness holds for every book, so it is set as the reader opens.
        if (!settings.isBrightnessAuto()) {
            BrightnessUtils.setBrightness(activity, settings.getBrightness());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        initWindow();
        initBrightness();
        initTextSize();
        initBackgrounds();
        initSwitches();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, only as tall as its content, and pinned to the bottom edge, so the panel
        // sits over the lower part of the page.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initBrightness() {
        sbBrightness = findViewById(R.id.read_setting_sb_brightness);
        cbBrightnessAuto = findViewById(R.id.read_setting_cb_brightness_auto);
        boolean auto = settings.isBrightnessAuto();
        // With auto on, the bar shows the current system brightness; otherwise it shows the
        // reader's saved value.
        sbBrightness.setProgress(auto ? BrightnessUtils.getBrightness(activity) : settings.getBrightness());
        cbBrightnessAuto.setChecked(auto);

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags and taps pass; the setProgress calls in this class report
                // fromUser false, so they do not loop back into setManualBrightness.
                if (fromUser) {
                    setManualBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The start and end of a drag bracket the flag that isIdle reports.
                adjustingBrightness = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustingBrightness = false;
            }
        });
        // Turning auto on calls syncBrightness and moves the bar to the system value; turning it
        // off reapplies the bar's value as the reader's own brightness.
        cbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.setBrightnessAuto(isChecked);
            if (isChecked) {
                BrightnessUtils.syncBrightness(activity);
                sbBrightness.setProgress(BrightnessUtils.getBrightness(activity));
            } else {
                setManualBrightness(sbBrightness.getProgress());
            }
        });
    }

    /** Moving the bar turns automatic brightness off and sets the reader's own brightness. */
    private void setManualBrightness(int brightness) {
        // Example: auto is on and the user drags to 120. The value is saved, the box is unchecked,
        // and its listener saves auto off and calls here again with 120. On that pass the box is
        // already unchecked, so the window brightness is set.
        settings.setBrightness(brightness);
        if (cbBrightnessAuto.isChecked()) {
            // Its listener comes back here with the bar's value.
            cbBrightnessAuto.setChecked(false);
            return;
        }
        BrightnessUtils.setBrightness(activity, brightness);
    }

    private void initTextSize() {
        tvFont = findViewById(R.id.read_setting_tv_font);
        cbFontDefault = findViewById(R.id.read_setting_cb_font_default);
        textSize = settings.getTextSize();
        showTextSize();
        findViewById(R.id.read_setting_tv_font_minus).setOnClickListener(v -> changeTextSize(textSize - 1));
        findViewById(R.id.read_setting_tv_font_plus).setOnClickListener(v -> changeTextSize(textSize + 1));
        // The default box is checked while the size is the default one; a tap sets it back.
        cbFontDefault.setOnClickListener(v -> {
            changeTextSize(ReadSettings.DEFAULT_TEXT_SIZE);
            // A tap toggles the box itself, so tapping it at the default size unchecks it while
            // changeTextSize returns early; this call checks it again to match the size.
            showTextSize();
        });
    }

    private void changeTextSize(int size) {
        // Clamps into the allowed range. At MIN_TEXT_SIZE, pressing minus asks for MIN_TEXT_SIZE -
        // 1, which clamps back to the current size, so the method returns without touching the
        // loader.
        int newSize = Math.max(ReadSettings.MIN_TEXT_SIZE, Math.min(ReadSettings.MAX_TEXT_SIZE, size));
        if (newSize == textSize) {
            return;
        }
        textSize = newSize;
        pageLoader.setTextSize(newSize);
        showTextSize();
    }

    private void showTextSize() {
        tvFont.setText(String.valueOf(textSize));
        cbFontDefault.setChecked(textSize == ReadSettings.DEFAULT_TEXT_SIZE);
    }

    private void initBackgrounds() {
        RecyclerView rvBg = findViewById(R.id.read_setting_rv_bg);
        rvBg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Only the day styles are offered; a click's position indexes this same array, so the
        // swatches and the styles must stay in the same order.
        final PageStyle[] styles = PageStyle.dayStyles();
        List<Drawable> drawables = new ArrayList<>();
        for (PageStyle style : styles) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(ContextCompat.getColor(getContext(), style.getBgColor()));
            // Each swatch is an oval in the style's background colour with a 1dp ring in its text
            // colour.
            drawable.setStroke(ScreenUtils.dpToPx(1), ContextCompat.getColor(getContext(), style.getFontColor()));
            drawables.add(drawable);
        }
        bgAdapter = new ReadBgAdapter();
        bgAdapter.setSelectedMode(settings.getPageStyle());
        bgAdapter.setItems(drawables);
        bgAdapter.setOnItemClickListener((view, position) -> pageLoader.setPageStyle(styles[position]));
        rvBg.setAdapter(bgAdapter);
    }

    private void initSwitches() {
        CheckBox cbVolume = findViewById(R.id.read_setting_cb_volume);
        cbVolume.setChecked(settings.isVolumeKeyPage());
        // The choice is only stored in ReadSettings; nothing else changes while the dialog is
        // open.
        cbVolume.setOnCheckedChangeListener((buttonView, isChecked) -> settings.setVolumeKeyPage(isChecked));

        CheckBox cbFullScreen = findViewById(R.id.read_setting_cb_full_screen);
        cbFullScreen.setChecked(settings.isFullScreenEnabled());
        // The choice is saved first, then the navigation bar is hidden or shown on the activity
        // right away.
        cbFullScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.setFullScreenEnabled(isChecked);
            if (isChecked) {
                SystemUiUtils.hideNavigationBar(activity);
            } else {
                SystemUiUtils.showNavigationBar(activity);
            }
        });
    }

    /**
     * False while the user drags the brightness bar, so that the reader's brightness observer
     * leaves the brightness alone.
     */
    public boolean isIdle() {
        return !adjustingBrightness;
    }
}
