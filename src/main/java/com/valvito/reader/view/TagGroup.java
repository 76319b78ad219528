/*
 * Lays out TextView tags from left to right and wraps them onto new lines, using spacing both as
 * the gap between tags and as the gap between lines. setTags rebuilds the children from the words
 * and their looks. onMeasure and onLayout walk the children with the same wrap rule, the first to
 * size the group and the second to place each tag. The two must stay in step, or tags would land
 * outside the measured height. A tap reports the tag's text to whichever listener is set at that
 * moment.
 */
package com.valvito.reader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Words shown as tags that flow from left to right and wrap onto new lines; a tap on a tag
 * reports its text.
 */
public class TagGroup extends ViewGroup {

    /**
     * Told the text of the tapped tag.
     */
    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private final int spacing;
    private final int tagPadding;
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both are whole pixels, truncated by dp; for example, at density 3, spacing is 24 and
        // tagPadding is 18.
        spacing = dp(8);
        tagPadding = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * Shows one tag per non-empty word, the i-th with the i-th look (the looks repeat when there
     * are fewer of them than words); null or empty words are left out.
     */
    public void setTags(List<TagFactory> looks, String... tags) {
        // Old tags are removed first, so each call replaces the contents, and null tags leaves the
        // group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] == null || tags[i].isEmpty()) {
                continue;
            }
            // i counts every word, skipped ones included, so a look follows the word's position:
            // with 3 looks and the words "a", "", "b", the tag "b" gets look 2. Without looks, a
            // tag keeps the TextView's default look.
            TagFactory look = looks == null || looks.isEmpty() ? null : looks.get(i % looks.size());
            addView(createTag(tags[i], look));
        }
    }

    private TextView createTag(final String text, TagFactory look) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        // Left and right padding are twice the top and bottom padding.
        tag.setPadding(tagPadding * 2, tagPadding, tagPadding * 2, tagPadding);
        if (look != null) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setColor(look.backgroundColor);
            background.setStroke(dp(1), look.borderColor);
            tag.setBackground(background);
            tag.setTextColor(look.textColor);
        }
        // The listener field is read at tap time, so a listener set after setTags still receives
        // the taps.
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(text);
                }
            }
        });
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width there is no right edge, so the tags never wrap and the width
        // becomes the widest run plus the right padding.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag moves to a new line only when it is not the first on its line and its right
            // edge would pass maxRight, so a first tag wider than the room stays on its line. For
            // example, with width 300, no padding, spacing 24 and widths 120, 120, 100, the second
            // tag ends at 264 and fits, while the third would end at 388 and wraps.
            if (!unbounded && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // widest is the right edge of the last tag placed, without the gap added after it.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height ends below the tallest tag of the last line, plus the bottom padding.
        int height = y + lineHeight + getPaddingBottom();
        int width = unbounded ? widest + getPaddingRight() : widthSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Uses the same wrap test as onMeasure, applied to the width the group was given.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
