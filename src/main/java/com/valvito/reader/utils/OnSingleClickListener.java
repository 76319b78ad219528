package com.valvito.reader.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and drops those that follow within
 * MIN_CLICK_INTERVAL, so a double tap does not act twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 600;

    /**
     * Starting one interval in the past lets the first click through even right after boot, when
     * elapsedRealtime is still small.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // The interval is counted from the last accepted click, not the last tap. Taps at 0, 400
        // and 700 ms run at 0 and 700. elapsedRealtime does not move with wall-clock changes.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
