/*
 * A ReplacementSpan that draws its text range as a label. getSize reports the width, padding and
 * margins included, and widens the line's font metrics by the vertical padding and margins, so the
 * layout leaves room for the box that draw paints. draw fills an optional rounded rectangle behind
 * the text, then draws the text in fgColor or in the paint's own colour. The Builder gathers the
 * values, and build copies them into final fields.
 */
package com.valsaro.android.labels.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a label: an optional rounded background colour behind it, an optional text
 * colour, with padding inside the background and margins around it. Built with {@link Builder}.
 */
public class ColorTextSpan extends ReplacementSpan {

    private final int bgColor;
    private final int fgColor;
    private final float roundCorner;
    private final boolean bgEnabled;
    private final boolean fgEnabled;
    private final int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private final int marginLeft, marginTop, marginRight, marginBottom;

    private ColorTextSpan(Builder b) {
        bgColor = b.bgColor;
        fgColor = b.fgColor;
        roundCorner = b.roundCorner;
        bgEnabled = b.bgEnabled;
        fgEnabled = b.fgEnabled;
        paddingLeft = b.paddingLeft;
        paddingTop = b.paddingTop;
        paddingRight = b.paddingRight;
        paddingBottom = b.paddingBottom;
        marginLeft = b.marginLeft;
        marginTop = b.marginTop;
        marginRight = b.marginRight;
        marginBottom = b.marginBottom;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is null when the caller needs only the width. Otherwise ascent and descent move out
        // by the top and bottom padding plus margin, and top and bottom are kept at least that far
        // out.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent - paddingTop - marginTop;
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.descent = pfm.descent + paddingBottom + marginBottom;
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // For example, text measured at 40.4 px with padding 6 and 6 and margins 2 and 2 gives 40
        // + 12 + 4 = 56.
        return Math.round(paint.measureText(text, start, end)) + paddingLeft + paddingRight + marginLeft + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the text, so its colour and style are saved here
        // and restored before returning.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float textWidth = paint.measureText(text, start, end);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float left = x + marginLeft;
        if (bgEnabled) {
            // The box starts after the left margin and runs across padding, text and padding;
            // vertically it spans from ascent minus paddingTop to descent plus paddingBottom
            // around baseline y, so the margins stay empty space.
            RectF rect = new RectF(left, y + fm.ascent - paddingTop, left + paddingLeft + textWidth + paddingRight, y + fm.descent + paddingBottom);
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, roundCorner, roundCorner, paint);
        }
        // Without fgEnabled the text goes back to the original colour rather than keeping bgColor,
        // which the paint may have just been set to.
        paint.setColor(fgEnabled ? fgColor : oldColor);
        paint.setStyle(oldStyle);
        canvas.drawText(text, start, end, left + paddingLeft, y, paint);
        paint.setColor(oldColor);
    }

    /** Collects the label's colours, corner, padding and margins. */
    public static class Builder {
        /**
         * Every value defaults to 0 or false, so a span built with no setters draws its text
         * plainly in the paint's colour, with no box and no extra space.
         */
        private int bgColor;
        private int fgColor;
        private float roundCorner;
        private boolean bgEnabled;
        private boolean fgEnabled;
        private int paddingLeft, paddingTop, paddingRight, paddingBottom;
        private int marginLeft, marginTop, marginRight, marginBottom;

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setFgColor(int color) {
            fgColor = color;
            return this;
        }

        public Builder setRoundCorner(float radius) {
            roundCorner = radius;
            return this;
        }

        public Builder enableBgColor(boolean enable) {
            bgEnabled = enable;
            return this;
        }

        public Builder enableFgColor(boolean enable) {
            fgEnabled = enable;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        public ColorTextSpan build() {
            return new ColorTextSpan(this);
        }
    }
}
