package com.valvito.reader.view.recyclerview.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daily.reader.R;

/**
 * 列表项 ViewHolder：由 RecyclerArrayAdapter.OnCreateViewHolder 创建，每次绑定时收到该位置的数据
 * (setData)。子类通常是匿名类，通过 holder 字段读写本行的控件。
 *
 * @param <M> 本行数据的类型
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /**
     * This row's views. It is a plain, non-generic class so that anonymous subclasses of the raw
     * BaseViewHolder still get a typed getView, e.g. {@code GridView g = holder.getView(id)}.
     */
    protected final ItemViews holder;

    /**
     * Inflates layoutRes into parent without attaching it; RecyclerView adds the row itself.
     */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        // Passing parent with attachToRoot false gives the root its layout params from parent.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        holder = new ItemViews(itemView);
    }

    /**
     * Binds the item at this holder's position. Does nothing by default, so a holder without an
     * override just shows its layout.
     */
    public void setData(M data) {
    }

    public void setText(int viewId, String text) {
        holder.setText(viewId, text);
    }

    public <V extends View> V getView(int viewId) {
        return holder.getView(viewId);
    }

    /**
     * 本行控件的查找与赋值；找到的控件按 id 缓存。设值方法返回自身，可链式调用。
     */
    public static class ItemViews {

        /**
         * The row's root view, the same view as the owning holder's itemView.
         */
        public final View itemView;

        /**
         * findViewById runs once per id. Later calls are answered from this cache.
         */
        private final SparseArray<View> views = new SparseArray<>();

        ItemViews(View itemView) {
            this.itemView = itemView;
        }

        /**
         * @return the view with this id in the row, or null when the layout has none
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                // A missing view is not cached, so that id is searched again on every call.
                if (view != null) {
                    views.put(viewId, view);
                }
            }
            // The cast is unchecked. A view of another type throws ClassCastException where the
            // caller assigns it.
            return (V) view;
        }

        public ItemViews setText(int viewId, String text) {
            // An id that the row lacks gives null here and throws NullPointerException.
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }

        /**
         * Shows a drawable directly. Any Glide load still pending for this view is cancelled first,
         * so it cannot replace the drawable afterwards.
         */
        public ItemViews setImageResource(int viewId, @DrawableRes int resId) {
            ImageView view = getView(viewId);
            // Without this, a recycled row's pending URL load could overwrite the drawable.
            Glide.with(view.getContext()).clear(view);
            view.setImageResource(resId);
            return this;
        }

        /**
         * Shows a drawable with rounded corners (through Glide, like the URL covers).
         */
        public ItemViews setRoundImageResource(int viewId, @DrawableRes int resId) {
            ImageView view = getView(viewId);
            // Going through Glide means this request takes the place of any earlier one for this
            // view.
            Glide.with(view.getContext()).load(resId).apply(roundOptions(view)).into(view);
            return this;
        }

        /**
         * Loads url with rounded corners. placeholderRes shows while loading and when the load
         * fails, including for a null url.
         */
        public ItemViews setRoundImageUrl(int viewId, String url, @DrawableRes int placeholderRes) {
            ImageView view = getView(viewId);
            Glide.with(view.getContext())
                    .load(url)
                    .apply(roundOptions(view).placeholder(placeholderRes).error(placeholderRes))
                    .into(view);
            return this;
        }

        @SuppressWarnings("unchecked")
        private static RequestOptions roundOptions(View view) {
            int radius = view.getResources().getDimensionPixelSize(R.dimen.easy_rv_image_corner);
            // CenterCrop runs first, so the corners are rounded on the image as cropped to the
            // view.
            return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
        }
    }
}
