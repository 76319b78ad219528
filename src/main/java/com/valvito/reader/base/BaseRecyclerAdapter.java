/*
 * RecyclerView adapter that hands each item's view creation, binding and click handling to an
 * ItemRenderer, which the subclass chooses per view type. onCreateViewHolder builds a renderer,
 * lets it inflate its view and wraps both in a BaseViewHolder, whose constructor calls onCreated.
 * onBindViewHolder passes the item at that position to the renderer and installs the click and
 * long-click handlers. Items live in one list that setItems replaces as a whole, followed by a
 * full data-set change notification.
 */
package com.valvito.reader.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> items = new ArrayList<>();

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * @return 创建当前指定类型 viewType 引用的具体实现, 即绑定数据和处理事件实现
     */
    protected abstract ItemRenderer<T> createItemRenderer(int viewType);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 长按项监听器（若实现了被会处理事件，记得返回true）
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemRenderer<T> renderer = createItemRenderer(viewType);
        View view = renderer.createView(parent);
        return new BaseViewHolder<>(view, renderer);
    }

    /**
     * 绑定数据和事件到 View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof BaseViewHolder)) {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }

        // The renderer travels with its holder, so a recycled holder reuses the renderer made for
        // its view type.
        final ItemRenderer<T> renderer = ((BaseViewHolder<T>) holder).renderer;
        final T data = getItem(position);

        // 数据绑定
        renderer.bindData(data, position);

        // The handlers capture the position at bind time and report the position the holder was
        // last bound at. A click runs the external listener, then the renderer, then the
        // onItemClicked hook.
        holder.itemView.setOnClickListener(v -> handleItemClick(position, renderer, v));

        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(position, v));
    }

    private void handleItemClick(int position, ItemRenderer<T> renderer, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
        renderer.onClicked();
        onItemClicked(v, position);
    }

    private boolean handleItemLongClick(final int position, View v) {
        boolean consumed = false;
        if (itemLongClickListener != null) {
            // Only the external listener decides whether the long press is consumed;
            // onItemLongClicked always runs and cannot consume it.
            consumed = itemLongClickListener.onItemLongClick(v, position);
        }
        onItemLongClicked(v, position);
        return consumed;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected void onItemClicked(View view, int position) {
        // override this method
    }

    protected void onItemLongClicked(View view, int position) {
        // override this method
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * @return 当前指定位置对应的项数据
     */
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * 重置数据
     */
    public void setItems(List<T> data) {
        // Copies the caller's list into items, so later changes to that list are not reflected
        // here. A null list throws at addAll.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public ItemRenderer<T> renderer;

        public BaseViewHolder(View itemView, ItemRenderer<T> renderer) {
            super(itemView);
            this.renderer = renderer;
            renderer.onCreated();
        }
    }
}
