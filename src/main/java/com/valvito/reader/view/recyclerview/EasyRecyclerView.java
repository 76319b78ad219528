package com.valvito.reader.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;
import com.valvito.reader.view.recyclerview.swipe.OnRefreshListener;

/**
 * 列表控件：RecyclerView 加上加载中 (progress)、空数据 (empty) 两种状态视图、下拉刷新和底部提示。
 * 有数据时显示列表，适配器没有数据时显示空视图；setAdapterWithProgress 之后到数据到来之前显示加载中。
 * 下拉刷新只在 setRefreshListener 之后可用：列表已在顶部时下拉并松手超过刷新距离即回调 onRefresh。
 */
public class EasyRecyclerView extends FrameLayout {

    private static final long TIP_DURATION_MS = 2000;

    private final RecyclerView mRecyclerView;
    private final ViewGroup mEmptyView;
    private final View mProgressView;
    private final View mRefreshView;
    private final TextView mTipView;

    private RecyclerArrayAdapter<?> mAdapter;
    private RecyclerView.ItemDecoration mDivider;

    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    private final int mRefreshDistance;

    /**
     * It is posted on this view and removed in showTip and onDetachedFromWindow.
     */
    private final Runnable mHideTip = new Runnable() {
        @Override
        public void run() {
            mTipView.setVisibility(GONE);
        }
    };

    /**
     * Data changes switch between list and empty view. Changes that start past the data (the
     * footers) are not data arriving and are ignored, so adding footers keeps the progress view.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // A change starting at or past getCount() only touches footers.
            updateIfData(positionStart);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateIfData(positionStart);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateIfData(positionStart);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move says nothing about where the data starts, so it always updates.
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain all five ids looked up below; it is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_easy_recycler, this, true);
        mRecyclerView = findViewById(R.id.easy_rv_list);
        mEmptyView = findViewById(R.id.easy_rv_empty);
        mProgressView = findViewById(R.id.easy_rv_progress);
        mRefreshView = findViewById(R.id.easy_rv_refresh);
        mTipView = findViewById(R.id.easy_rv_tip);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = getResources().getDimensionPixelSize(R.dimen.easy_rv_refresh_distance);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * For a GridLayoutManager set before: footers (positions past the data) take a whole row.
     */
    public void setupGrid() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Data rows take one span and footers take the whole row. With a span count of 3,
                // a footer takes 3.
                return mAdapter != null && position >= mAdapter.getCount() ? grid.getSpanCount() : 1;
            }
        });
    }

    /**
     * Sets the adapter and shows the progress view until the adapter's data changes.
     */
    public void setAdapterWithProgress(RecyclerArrayAdapter<?> adapter) {
        // Unregisters the old adapter, so its later changes no longer switch this view.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(mObserver);
        mRecyclerView.setAdapter(adapter);
        // The progress view stays until the observer reports a data change.
        showProgress();
    }

    /**
     * Adds a divider of heightPx below every data row except the last, inset by paddingLeft and
     * paddingRight.
     */
    public void addDividerDecoration(@ColorInt int color, int heightPx, int paddingLeft, int paddingRight) {
        // Each call adds another divider, but mDivider remembers only the last one.
        mDivider = new DividerDecoration(color, heightPx, paddingLeft, paddingRight);
        mRecyclerView.addItemDecoration(mDivider);
    }

    /**
     * Like addDividerDecoration, but replaces the divider this view added before.
     */
    public void setItemDecoration(@ColorInt int color, int heightPx, int paddingLeft, int paddingRight) {
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        addDividerDecoration(color, heightPx, paddingLeft, paddingRight);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Replaces the empty view's content (by default a "no data" text) with layoutRes.
     */
    public void setEmptyView(@LayoutRes int layoutRes) {
        mEmptyView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mEmptyView, true);
    }

    public void showProgress() {
        mProgressView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mRecyclerView.setVisibility(GONE);
    }

    /**
     * Shows text over the bottom of the list for two seconds.
     */
    public void showTip(String text) {
        mTipView.setText(text);
        mTipView.setVisibility(VISIBLE);
        // A new tip restarts the two seconds. A tip at 0 s followed by one at 1.5 s hides at 3.5
        // s.
        removeCallbacks(mHideTip);
        postDelayed(mHideTip, TIP_DURATION_MS);
    }

    /**
     * Turns pull-to-refresh on; with a null listener it is off again.
     */
    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Shows or hides the refresh indicator; it does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Resets the indicator so the next pull starts from its resting place.
        mPulling = false;
        mRefreshView.setTranslationY(0);
        mRefreshView.setAlpha(1f);
        mRefreshView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener, while refreshing, or when disabled, touches pass to the children
        // unchanged.
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN is recorded here because a child usually takes it and onTouchEvent
                // never sees it.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfDraggedDown(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
            default:
                break;
        }
        // Once this returns true the RecyclerView gets CANCEL, and the rest of the gesture comes
        // to onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch, e.g. over the empty view.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                // Taking the DOWN makes the following MOVE and UP come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                startPullIfDraggedDown(ev);
                if (mPulling) {
                    showPull(pullDistance(ev));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling && pullDistance(ev) >= mRefreshDistance) {
                    setRefreshing(true);
                    // setRefreshing(true) runs first, so canPull() is false during the callback.
                    // The listener must call setRefreshing(false) later, or pulling stays off.
                    mRefreshListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending hide must not run after the view has left the window.
        removeCallbacks(mHideTip);
        super.onDetachedFromWindow();
    }

    private boolean canPull() {
        return mRefreshListener != null && !mRefreshing && isEnabled();
    }

    private void startPullIfDraggedDown(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        // The pull starts only when the drag is downward, past the slop, more vertical than
        // horizontal, and the list is at the top. With a slop of 8px, dy = 10 and dx = 4 start it.
        if (!mPulling && dy > mTouchSlop && dy > Math.abs(dx) && !canListScrollUp()) {
            mPulling = true;
        }
    }

    private boolean canListScrollUp() {
        // A hidden list (empty or progress view) counts as being at the top, so pulling works over
        // the empty view.
        return mRecyclerView.getVisibility() == VISIBLE && mRecyclerView.canScrollVertically(-1);
    }

    private float pullDistance(MotionEvent ev) {
        // The slop is subtracted so the indicator starts at 0 when the pull begins.
        return Math.max(0, ev.getY() - mDownY - mTouchSlop);
    }

    /**
     * The indicator follows the finger at half speed and is fully opaque once releasing would
     * refresh.
     */
    private void showPull(float distance) {
        mRefreshView.setVisibility(VISIBLE);
        // With a refresh distance of 100px and a pull of 120px, the translation stops at 50 and
        // the alpha is 1.
        mRefreshView.setTranslationY(Math.min(distance, mRefreshDistance) / 2);
        mRefreshView.setAlpha(Math.min(1f, distance / mRefreshDistance));
    }

    private void updateIfData(int positionStart) {
        if (mAdapter != null && positionStart < mAdapter.getCount()) {
            update();
        }
    }

    private void update() {
        if (mAdapter == null) {
            return;
        }
        boolean hasData = mAdapter.getCount() > 0;
        // Any data change ends the progress state, even when the data is empty.
        mProgressView.setVisibility(GONE);
        mRecyclerView.setVisibility(hasData ? VISIBLE : GONE);
        mEmptyView.setVisibility(hasData ? GONE : VISIBLE);
    }

    /**
     * A line of one colour under each data row but the last; footers get none.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint = new Paint();
        private final int mHeight;
        private final int mPaddingLeft;
        private final int mPaddingRight;

        DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
            mPaint.setColor(color);
            mHeight = height;
            mPaddingLeft = paddingLeft;
            mPaddingRight = paddingRight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition gives NO_POSITION for rows being removed, and hasDivider
            // turns these down.
            if (hasDivider(parent.getChildAdapterPosition(view))) {
                outRect.set(0, 0, 0, mHeight);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!hasDivider(parent.getChildAdapterPosition(child))) {
                    continue;
                }
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // translationY is included so the line follows rows while they animate.
                float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                c.drawRect(child.getLeft() + mPaddingLeft, top, child.getRight() - mPaddingRight,
                        top + mHeight, mPaint);
            }
        }

        private boolean hasDivider(int position) {
            // With 5 items, positions 0 to 3 get a divider, while position 4 and the footers do
            // not.
            return mAdapter != null && position != RecyclerView.NO_POSITION
                    && position < mAdapter.getCount() - 1;
        }
    }
}
