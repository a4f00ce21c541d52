package com.valsaro.minebex.recyclerview.decoration.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal dividers of one colour between the cells of a grid RecyclerView, optionally also along
 * the outer edges (horizontal edge: left and right; vertical edge: top and bottom).
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int colorRes;
    private final int size;
    private final boolean horizontalEdge;
    private final boolean verticalEdge;
    private final Paint paint = new Paint();

    private GridDividerDecoration(Builder b) {
        colorRes = b.colorRes;
        size = b.size;
        horizontalEdge = b.horizontalEdge;
        verticalEdge = b.verticalEdge;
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
        if (horizontalEdge) {
            outRect.left = size - column * size / spanCount;
            outRect.right = (column + 1) * size / spanCount;
        } else {
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
        }
        outRect.top = row == 0 ? (verticalEdge ? size : 0) : size;
        outRect.bottom = row == lastRow && verticalEdge ? size : 0;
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
            return new GridDividerDecoration(this);
        }
    }
}
