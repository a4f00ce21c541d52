package com.valsaro.minebex.widget.recycler.decoration;

/**
 * Dividers of one colour between the cells of a grid RecyclerView; the first (before the first
 * row and column) and last (after the last row and column) dividers are each optional.
 */
public class GridDividerDecoration extends com.valsaro.minebex.recyclerview.decoration.grid.GridDividerDecoration {

    private GridDividerDecoration(int colorRes, int size, boolean showFirst, boolean showLast) {
        super(colorRes, size, showFirst, showFirst, showLast, showLast);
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
            return new GridDividerDecoration(colorRes, size, showFirst, showLast);
        }
    }
}
