package com.valvito.reader.view.recyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数组数据的 RecyclerView 适配器：数据行由子类的 OnCreateViewHolder 创建，数据之后是页脚
 * (addFooter 添加的视图，以及“加载更多 / 没有更多 / 加载出错”状态页脚)。
 * 对外的位置 (getItem、getCount、点击回调) 都是数据位置，不含页脚。
 *
 * @param <T> 数据类型
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A footer row: onCreateView makes its view, onBindView is called each time it is shown.
     */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View itemView);
    }

    public interface OnItemClickListener {
        /**
         * @param position data position of the clicked row
         */
        void onItemClick(int position);
    }

    private static final int STATE_HIDE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    // Footer view types are negative, away from the subclasses' own view types.
    private static final int FOOTER_TYPE_START = -10000;

    // Passed with footer updates so the item animator rebinds the same holder instead of
    // cross-fading a new one.
    private static final Object FOOTER_PAYLOAD = new Object();

    protected final Context mContext;

    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> mFooters = new ArrayList<>();
    private final List<Integer> mFooterTypes = new ArrayList<>();
    /**
     * Each footer gets its own type: -10000, then -10001, and so on. Types are not reused after
     * removeAllFooter.
     */
    private int mNextFooterType = FOOTER_TYPE_START;

    private OnItemClickListener mItemClickListener;

    private final StatusFooter mStatusFooter = new StatusFooter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnLoadMoreListener mLoadMoreListener;
    private View mMoreView;
    private View mNoMoreView;
    private View mErrorView;
    private int mState = STATE_HIDE;
    private boolean mLoadingMore;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Appends the items. After a load-more, an empty or null collection switches the footer to
     * "no more".
     */
    public void addAll(Collection<? extends T> collection) {
        // For 20 items plus 10 new ones, the range inserted is (20, 10).
        int start = mObjects.size();
        if (collection != null) {
            mObjects.addAll(collection);
        }
        int added = mObjects.size() - start;
        // Read before the reset, so this call alone decides whether the loaded page was empty.
        boolean afterLoadMore = mLoadingMore;
        mLoadingMore = false;
        if (added > 0) {
            notifyItemRangeInserted(start, added);
            // Rebinding a still-visible "more" footer asks for the next page right away.
            if (mState == STATE_MORE) {
                notifyStatusFooterChanged();
            }
        } else {
            if (afterLoadMore) {
                // A plain addAll of nothing, not after a load-more, keeps the footer state.
                mState = STATE_NO_MORE;
            }
            // Tells observers (the empty view of EasyRecyclerView) that the data came, if empty.
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all items and resets the status footer, so a refreshed list can load more again.
     */
    public void clear() {
        mObjects.clear();
        mLoadingMore = false;
        // The "more" state returns only if setMore gave a listener.
        mState = mLoadMoreListener != null ? STATE_MORE : STATE_HIDE;
        notifyDataSetChanged();
    }

    /**
     * @return the item at this data position, or null when there is none
     */
    public T getItem(int position) {
        // Footer positions also give null.
        return position >= 0 && position < mObjects.size() ? mObjects.get(position) : null;
    }

    /**
     * @return the number of items, without footers
     */
    public int getCount() {
        return mObjects.size();
    }

    /**
     * View type of the item at this data position; 0 unless overridden. Must not be negative.
     */
    public int getViewType(int position) {
        // Negative types would clash with the footer types.
        return 0;
    }

    /**
     * Creates the holder for a data row of this view type.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addFooter(ItemView view) {
        mFooters.add(view);
        // Post-decrement: this footer takes the current value, and the next one gets one less.
        mFooterTypes.add(mNextFooterType--);
        // The new footer is the last row.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removes every footer, the status footer too; later setMore/setNoMore/setError add it back.
     */
    public void removeAllFooter() {
        int count = mFooters.size();
        if (count == 0) {
            return;
        }
        mFooters.clear();
        mFooterTypes.clear();
        // Footers start right after the data.
        notifyItemRangeRemoved(getCount(), count);
    }

    /**
     * Shows layoutRes as footer while more can be loaded; listener is called when that footer is
     * scrolled into view.
     */
    public void setMore(@LayoutRes int layoutRes, OnLoadMoreListener listener) {
        // Each call inflates a new view. The frame swaps to it on its next bind, because
        // stateView() then differs from its child.
        mMoreView = inflateFooter(layoutRes);
        mLoadMoreListener = listener;
        // Only a hidden footer turns to "more". An existing "no more" or error state is kept.
        if (mState == STATE_HIDE) {
            mState = STATE_MORE;
        }
        showStatusFooter();
    }

    /**
     * Footer shown after stopMore(), or when a load-more adds nothing.
     */
    public void setNoMore(@LayoutRes int layoutRes) {
        mNoMoreView = inflateFooter(layoutRes);
        showStatusFooter();
    }

    /**
     * Footer shown after pauseMore().
     *
     * @return the inflated footer view, e.g. to set a retry click listener on
     */
    public View setError(@LayoutRes int layoutRes) {
        mErrorView = inflateFooter(layoutRes);
        showStatusFooter();
        return mErrorView;
    }

    /**
     * Stops loading more (e.g. on an error) and shows the error footer.
     */
    public void pauseMore() {
        mLoadingMore = false;
        mState = STATE_ERROR;
        notifyStatusFooterChanged();
    }

    /**
     * Shows the "more" footer again and loads the next page.
     */
    public void resumeMore() {
        mState = mLoadMoreListener != null ? STATE_MORE : STATE_HIDE;
        if (mLoadMoreListener != null && mFooters.contains(mStatusFooter)) {
            // mLoadingMore is set here before the rebind below, so that rebind does not call
            // onLoadMore a second time. Without the status footer, nothing loads.
            loadMore();
        }
        notifyStatusFooterChanged();
    }

    /**
     * No more pages: shows the "no more" footer and stops calling onLoadMore.
     */
    public void stopMore() {
        mLoadingMore = false;
        mState = STATE_NO_MORE;
        notifyStatusFooterChanged();
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Zero or more means a footer, and the value is its index in mFooters.
        int footer = position - mObjects.size();
        return footer >= 0 ? mFooterTypes.get(footer) : getViewType(position);
    }

    /**
     * Positions serve as ids, so callers may turn on stable ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are negative, so a data view type of 0 or more never matches here.
        int footer = mFooterTypes.indexOf(viewType);
        if (footer >= 0) {
            return new PlainHolder(mFooters.get(footer).onCreateView(parent));
        }
        BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        // A view type the subclass does not handle gets an empty row rather than a crash.
        return holder != null ? holder : new PlainHolder(new View(parent.getContext()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int footer = position - mObjects.size();
        if (footer >= 0) {
            mFooters.get(footer).onBindView(holder.itemView);
            return;
        }
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).setData(mObjects.get(position));
        }
        // The click listener is set at bind time. Rows bound before setOnItemClickListener get it
        // only when they are rebound.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClicked(holder));
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder holder) {
        // The position is read at click time, so the row's current place counts. Footers and
        // removed rows are ignored.
        int position = holder.getBindingAdapterPosition();
        if (mItemClickListener != null && position != RecyclerView.NO_POSITION && position < getCount()) {
            mItemClickListener.onItemClick(position);
        }
    }

    private View inflateFooter(@LayoutRes int layoutRes) {
        // A throwaway parent gives the root its layout params without attaching it.
        return LayoutInflater.from(mContext).inflate(layoutRes, new FrameLayout(mContext), false);
    }

    private void showStatusFooter() {
        if (!mFooters.contains(mStatusFooter)) {
            addFooter(mStatusFooter);
        } else {
            notifyStatusFooterChanged();
        }
    }

    private void notifyStatusFooterChanged() {
        int index = mFooters.indexOf(mStatusFooter);
        if (index >= 0) {
            notifyItemChanged(getCount() + index, FOOTER_PAYLOAD);
        }
    }

    private void loadMore() {
        mLoadingMore = true;
        // Posted, since the listener may change the data while RecyclerView is laying out.
        final OnLoadMoreListener listener = mLoadMoreListener;
        // The listener is taken when posting, so a later setMore with another listener does not
        // change this call.
        mHandler.post(listener::onLoadMore);
    }

    /**
     * The footer for the load-more states: a frame holding the view of the current state.
     */
    private class StatusFooter implements ItemView {

        @Override
        public View onCreateView(ViewGroup parent) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return frame;
        }

        @Override
        public void onBindView(View itemView) {
            FrameLayout frame = (FrameLayout) itemView;
            View content = stateView();
            // When the right view is already the only child, nothing is re-added on a rebind.
            if (frame.getChildCount() != 1 || frame.getChildAt(0) != content) {
                frame.removeAllViews();
                if (content != null) {
                    // The same view may still sit in a frame the RecyclerView made earlier.
                    ViewGroup oldParent = (ViewGroup) content.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(content);
                    }
                    frame.addView(content);
                }
            }
            // An empty list never triggers a load-more, so the first page has to come from
            // elsewhere. mLoadingMore keeps rebinds from asking twice.
            if (mState == STATE_MORE && !mLoadingMore && mLoadMoreListener != null && getCount() > 0) {
                loadMore();
            }
        }

        private View stateView() {
            switch (mState) {
                case STATE_MORE:
                    return mMoreView;
                case STATE_NO_MORE:
                    return mNoMoreView;
                case STATE_ERROR:
                    return mErrorView;
                // STATE_HIDE leaves the frame empty.
                default:
                    return null;
            }
        }
    }

    /**
     * Holder of a footer row or of an empty row.
     */
    private static class PlainHolder extends RecyclerView.ViewHolder {
        PlainHolder(View itemView) {
            super(itemView);
        }
    }
}
