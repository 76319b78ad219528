package com.valvito.reader.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.valvito.reader.bean.Recommend;

/**
 * The reader's page: draws the page its PageLoader lays out, turns pages on a tap or a swipe at
 * the sides and opens the menu on a tap in the middle.
 */
public class PageView extends View {

    /**
     * What the reader is told of touches on the page.
     */
    public interface PageTouchListener {
        /**
         * Asked before a tap or a swipe is used; false when the touch only closed a menu or a
         * dialog, and the page then stays as it is.
         */
        boolean isTapAllowed();

        void onLongPress();

        /** A tap in the middle of the page. */
        void onMenuToggle();

        void onTouchDown();

        void onTouchUp();
    }

    private PageLoader pageLoader;
    private PageTouchListener touchListener;

    /**
     * A move farther than this on either axis from the down point turns the touch into a swipe and
     * cancels the long press.
     */
    private final int touchSlop;
    private final RectF centerRect = new RectF();
    private float downX;
    private float downY;
    private boolean moved;
    private boolean longPressed;
    /** Where the tap being clicked was lifted; NaN for a click without a touch. */
    private float tapX = Float.NaN;
    private float tapY = Float.NaN;

    /**
     * Posted on every down. Once it has run, the up that follows neither taps nor turns a page.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (touchListener != null) {
                touchListener.onLongPress();
            }
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * Makes the loader of this page for the book; the ads are passed on to it (the interstitial
     * may show between chapters).
     */
    public PageLoader createPageLoader(Recommend.RecommendBooks book, InterstitialAd interstitialAd,
                                      RewardedVideoAd rewardAd) {
        // The previous loader is closed before a new one takes its place.
        if (pageLoader != null) {
            pageLoader.close();
        }
        pageLoader = new PageLoader(this, book, interstitialAd, rewardAd);
        // Before the first layout the size is 0. onSizeChanged prepares the loader then instead.
        if (getWidth() > 0 && getHeight() > 0) {
            pageLoader.prepareDisplay(getWidth(), getHeight());
        }
        return pageLoader;
    }

    public void setTouchListener(PageTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The middle third both ways opens the menu.
        centerRect.set(w / 3f, h / 3f, w * 2 / 3f, h * 2 / 3f);
        if (pageLoader != null) {
            pageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageLoader != null) {
            pageLoader.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                longPressed = false;
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                // Returning true on down is what makes the rest of the gesture arrive here.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the first crossing counts. moved stays true until the next down, even if
                // the finger comes back.
                if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    moved = true;
                    removeCallbacks(longPressRunnable);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // onTouchUp is still sent after a long press, but then nothing is tapped or
                // turned.
                removeCallbacks(longPressRunnable);
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                if (!longPressed) {
                    if (moved) {
                        onRelease(x, y);
                    } else {
                        // Kept for performClick, which reads and clears it.
                        tapX = x;
                        tapY = y;
                        performClick();
                    }
                }
                return true;
            // A cancelled gesture never taps or turns. onTouchUp is still sent, so every
            // onTouchDown gets its pair.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap where the finger was lifted; a click without a touch (accessibility, a keyboard) is a
     * tap in the middle of the page and opens the menu.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        // NaN means the click did not come through onTouchEvent. The centre then lies in
        // centerRect, so the menu opens.
        float x = Float.isNaN(tapX) ? getWidth() / 2f : tapX;
        float y = Float.isNaN(tapY) ? getHeight() / 2f : tapY;
        // Cleared so that a later click without a touch is not taken at this old point.
        tapX = Float.NaN;
        tapY = Float.NaN;
        onRelease(x, y);
        return true;
    }

    /**
     * A tap in the middle opens the menu; a tap at the left or top turns back and one at the
     * right or bottom turns on; a swipe left or up turns on and a swipe right or down turns back.
     */
    private void onRelease(float x, float y) {
        // This check applies to swipes and to the menu tap alike.
        if (touchListener != null && !touchListener.isTapAllowed()) {
            return;
        }
        boolean next;
        if (moved) {
            float dx = x - downX;
            float dy = y - downY;
            // The longer axis decides, and a tie counts as horizontal. For example, dx -120, dy 40
            // turns on; dx 30, dy -90 (up) turns on too.
            next = Math.abs(dx) >= Math.abs(dy) ? dx < 0 : dy < 0;
        } else if (centerRect.contains(x, y)) {
            if (touchListener != null) {
                touchListener.onMenuToggle();
            }
            return;
        } else if (x < getWidth() / 3f) {
            next = false;
        } else if (x > getWidth() * 2 / 3f) {
            next = true;
        } else {
            // For example, at height 1500, y 1200 turns on and y 200 turns back.
            next = y > getHeight() / 2f;
        }
        // The menu needs no loader; only turning a page does.
        if (pageLoader == null) {
            return;
        }
        if (next) {
            pageLoader.nextPage();
        } else {
            pageLoader.prevPage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending long press is dropped so it cannot fire after the view leaves the window.
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }
}
