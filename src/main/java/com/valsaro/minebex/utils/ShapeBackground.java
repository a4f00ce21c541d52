/*
 * Builds a GradientDrawable from a ShapeBuilder's settings and installs it as a View's background.
 * The builder collects stroke and corner values, build() pairs it with its view, and apply() turns
 * it into a drawable and picks the background setter that the running API level supports.
 */
package com.valsaro.minebex.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

/**
 * Target:为兼容低版本安卓系统，给View做背景
 */
public class ShapeBackground {

    /**
     * Converted from dp to pixels once, when the class is first loaded.
     */
    public static final int DP_1_5 = DisplayUtils.dipToPxGlobal(1.5f);
    public static final int DP_2 = DisplayUtils.dipToPxGlobal(2f);
    public static final int DP_4 = DisplayUtils.dipToPxGlobal(4f);
    public static final int DP_11 = DisplayUtils.dipToPxGlobal(11f);
    public static final int DP_13 = DisplayUtils.dipToPxGlobal(13f);
    public static final int DP_50 = DisplayUtils.dipToPxGlobal(50f);
    public static final int DP_0_5 = DisplayUtils.dipToPxGlobal(0.5f);

    private View view;
    private ShapeBuilder builder;

    /**
     * Fields left at -1 count as unset and are skipped when the drawable is built. As an ARGB int,
     * -1 is 0xFFFFFFFF, so that color also reads as unset, except for the stroke color, which
     * records whether it was set.
     */
    public static class ShapeBuilder {

        private int[] colors;
        private GradientDrawable.Orientation orientation;
        private int strokeWidth = -1;
        private int strokeColor = -1;
        private boolean strokeColorSet = false;
        private int cornerRadius = -1;
        private int solidColor = -1;

        private View view;

        public ShapeBuilder(View view) {
            this.view = view;
        }

        public ShapeBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public ShapeBuilder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            this.strokeColorSet = true;
            return this;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public ShapeBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public int getSolidColor(){
            return solidColor;
        }

        public GradientDrawable.Orientation getOrientation() {
            return orientation;
        }

        public int[] getColors() {
            return colors;
        }

        /**
         * Pairs the builder with its view; call apply() on the result to set the background.
         */
        public ShapeBackground build() {
            return new ShapeBackground(view, this);
        }

    }

    public ShapeBackground(View view, ShapeBuilder builder) {
        this.view = view;
        this.builder = builder;
    }

    @SuppressWarnings("deprecation")
    public void apply() {
        // Nothing happens without both a view and a builder; the drawable is rebuilt on every
        // call.
        if (view != null && builder != null) {
            Drawable drawable = createDrawable(builder);
            // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    private Drawable createDrawable(ShapeBuilder builder) {
        if (builder == null) {
            return null;
        }
        GradientDrawable drawable;
        // A gradient needs both an orientation and colors; if either is missing the drawable
        // starts with no fill.
        if (builder.getOrientation() != null && builder.getColors() != null) {
            drawable = new GradientDrawable(builder.getOrientation(), builder.getColors());
        } else {
            drawable = new GradientDrawable();
        }
        // A radius of -1 leaves the corners square.
        if (builder.getCornerRadius() != -1) {
            drawable.setCornerRadius(builder.getCornerRadius());
        }
        // A stroke needs both a width other than -1 and an explicit color; e.g.
        // setStrokeWidth(DP_0_5) alone draws no border.
        if (builder.getStrokeWidth() != -1 && builder.strokeColorSet) {
            drawable.setStroke(builder.getStrokeWidth(), builder.getStrokeColor());
        }

        // setColor replaces any gradient colors with this single fill, so a set solid color wins
        // over the gradient.
        if(builder.getSolidColor() != -1){
            drawable.setColor(builder.getSolidColor());
        }
        return drawable;
    }

}
