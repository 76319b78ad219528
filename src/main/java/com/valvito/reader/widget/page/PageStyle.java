package com.valvito.reader.widget.page;

import androidx.annotation.ColorRes;

import com.daily.reader.R;

/**
 * The page's colours: text and background. The day styles come first, in the order the setting
 * dialog lists them (ReadBgAdapter selects by ordinal); NIGHT is used in night mode only.
 */
public enum PageStyle {
    BG_0(R.color.page_font_0, R.color.page_bg_0),
    BG_1(R.color.page_font_1, R.color.page_bg_1),
    BG_2(R.color.page_font_2, R.color.page_bg_2),
    BG_3(R.color.page_font_3, R.color.page_bg_3),
    BG_4(R.color.page_font_4, R.color.page_bg_4),
    /**
     * NIGHT must stay the last constant: dayStyles drops only the final entry, so a style added
     * after NIGHT would be cut instead of NIGHT.
     */
    NIGHT(R.color.page_font_night, R.color.page_bg_night);

    private final int fontColor;
    private final int bgColor;

    PageStyle(@ColorRes int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    @ColorRes
    public int getFontColor() {
        return fontColor;
    }

    @ColorRes
    public int getBgColor() {
        return bgColor;
    }

    /**
     * The styles a user can pick as the page background: all but NIGHT.
     */
    public static PageStyle[] dayStyles() {
        PageStyle[] all = values();
        // One shorter than values(), so the copy stops just before the last constant. With these
        // six, day holds BG_0 to BG_4.
        PageStyle[] day = new PageStyle[all.length - 1];
        System.arraycopy(all, 0, day, 0, day.length);
        return day;
    }
}
