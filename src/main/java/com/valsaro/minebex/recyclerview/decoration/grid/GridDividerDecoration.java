package com.valsaro.minebex.recyclerview.decoration.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal dividers of one colour between the cells of a grid RecyclerView, optionally also along
 * each outer edge (horizontal edge: left and right; vertical edge: top and bottom); the cells
 * keep equal widths.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int colorRes;
    private final int size;
    private final boolean left, top, right, bottom;
    private final Paint paint = new Paint();

    /** Dividers of {@code size} px; each flag adds one along that outer edge. */
    protected GridDividerDecoration(int colorRes, int size, boolean left, boolean top, boolean right, boolean bottom) {
        this.colorRes = colorRes;
        this.size = size;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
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
        // every column takes the same share of the dividers across the row
        int edgeLeft = left ? size : 0;
        int total = edgeLeft + (right ? size : 0) + (spanCount - 1) * size;
        outRect.left = edgeLeft + column * size - column * total / spanCount;
        outRect.right = (column + 1) * total / spanCount - column * total / spanCount - outRect.left;
        outRect.top = row == 0 ? (top ? size : 0) : size;
        outRect.bottom = row == lastRow && bottom ? size : 0;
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

    /** Divider colour resource and size in pixels, plus whether the outer edges get one too. */
    public static class Builder {
        private final int colorRes;
        private final int size;
        private boolean horizontalEdge;
        private boolean verticalEdge;

        public Builder(int colorRes, int size) {
            this.colorRes = colorRes;
            this.size = size;
        }

        public Builder includeHorizontalEdge(boolean include) {
            horizontalEdge = include;
            return this;
        }

        public Builder includeVerticalEdge(boolean include) {
            verticalEdge = include;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(colorRes, size, horizontalEdge, verticalEdge, horizontalEdge, verticalEdge);
        }
    }
}
