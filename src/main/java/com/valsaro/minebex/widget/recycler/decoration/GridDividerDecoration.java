package com.valsaro.minebex.widget.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers of one colour between the cells of a grid RecyclerView; the first (before the first
 * row and column) and last (after the last row and column) dividers are each optional.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int colorRes;
    private final int size;
    private final boolean showFirst;
    private final boolean showLast;
    private final Paint paint = new Paint();

    private GridDividerDecoration(Builder b) {
        colorRes = b.colorRes;
        size = b.size;
        showFirst = b.showFirst;
        showLast = b.showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (itemCount - 1) / spanCount;
        if (showFirst && showLast) {
            outRect.left = size - column * size / spanCount;
            outRect.right = (column + 1) * size / spanCount;
        } else {
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            if (showFirst && column == 0) {
                outRect.left = size;
            }
            if (showLast && column == spanCount - 1) {
                outRect.right = size;
            }
        }
        outRect.top = row == 0 ? (showFirst ? size : 0) : size;
        outRect.bottom = row == lastRow && showLast ? size : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(parent.getContext().getResources().getColor(colorRes));
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            c.drawRect(l - offsets.left, t - offsets.top, r + offsets.right, t, paint);
            c.drawRect(l - offsets.left, b, r + offsets.right, b + offsets.bottom, paint);
            c.drawRect(l - offsets.left, t, l, b, paint);
            c.drawRect(r, t, r + offsets.right, b, paint);
        }
    }

    /** Divider colour resource and size in pixels, plus whether the first and last dividers show. */
    public static class Builder {
        private final int colorRes;
        private final int size;
        private boolean showFirst;
        private boolean showLast;

        public Builder(int colorRes, int size) {
            this.colorRes = colorRes;
            this.size = size;
        }

        public Builder showFirstDivider(boolean show) {
            showFirst = show;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            showLast = show;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(this);
        }
    }
}
