package com.valvito.reader.view;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The look of one tag of a TagGroup: its border, fill and text colours.
 */
public class TagFactory {

    /**
     * Border and text colours that the tags take in turn; the fill is always white.
     */
    private static final int[] COLORS = {
            0xFFC0392B, 0xFF2E86C1, 0xFF27AE60, 0xFFD35400, 0xFF8E44AD,
            0xFF16A085, 0xFF7F8C8D, 0xFFB7950B, 0xFFCB4335, 0xFF1F618D
    };

    public final int borderColor;
    public final int backgroundColor;
    public final int textColor;

    public TagFactory(int borderColor, int backgroundColor, int textColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * count looks, the colours taken in turn so that neighbouring tags differ.
     */
    public static List<TagFactory> create(int count) {
        // A count of zero or less gives an empty list.
        List<TagFactory> looks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With ten colours the eleventh look (i = 10) starts over at the first colour. The
            // border and the text share that colour.
            int color = COLORS[i % COLORS.length];
            looks.add(new TagFactory(color, Color.WHITE, color));
        }
        return looks;
    }
}
