/*
 * Replacement for the PageGridView library (not served here), written from the app's calls: a
 * grid of items laid out in pages of ROWS x COLUMNS that the user swipes through; each item binds
 * itself to its cell (layout R.layout.item_page_grid, which holds homepage_recommend_cover and
 * homepage_recommend_bookname), and a tap on a cell reports the item's position in the data.
 */
package com.wihaohao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daily.reader.R;

import java.util.Collections;
import java.util.List;

public class PageGridView extends FrameLayout {

    /** Cells in a row of a page. */
    public static final int COLUMNS = 4;
    /** Rows of a page. */
    public static final int ROWS = 2;

    /** Told the position in the data of the item whose cell was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** One item of the grid: fills the item's view with its own data. */
    public abstract static class ItemModel {
        protected abstract void setItemView(View itemView);

        protected abstract void setIcon(ImageView image);

        protected abstract String getItemName();
    }

    private final ViewPager pager;
    private List<? extends ItemModel> data = Collections.emptyList();
    private OnItemClickListener onItemClickListener;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new WrapContentPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows these items from the first page on; the grid keeps the list, not a copy. */
    public void setData(List<? extends ItemModel> data) {
        this.data = data == null ? Collections.<ItemModel>emptyList() : data;
        pager.setAdapter(new PagesAdapter());
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Number of pages the items fill. */
    public int getPageCount() {
        return (data.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS);
    }

    /** The page shown, from 0. */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public void setCurrentPage(int page) {
        pager.setCurrentItem(page, false);
    }

    /** The rows of one page; the cells after the last item stay empty. */
    private View createPage(ViewGroup container, int page) {
        LinearLayout pageView = new LinearLayout(getContext());
        pageView.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int row = 0; row < ROWS; row++) {
            int first = (page * ROWS + row) * COLUMNS;
            if (first >= data.size()) {
                break;
            }
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                final int position = first + column;
                View cell = inflater.inflate(R.layout.item_page_grid, rowView, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                rowView.addView(cell, params);
                if (position >= data.size()) {
                    cell.setVisibility(View.INVISIBLE);
                    continue;
                }
                data.get(position).setItemView(cell);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
            pageView.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return pageView;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(container, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /** A ViewPager as high as its highest page when its own height is not fixed. */
    private static class WrapContentPager extends ViewPager {
        WrapContentPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // The first pass makes the pages; the highest of them gives the height.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
