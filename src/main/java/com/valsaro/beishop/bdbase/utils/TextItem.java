/*
 * Draws a line of text as a poster watermark. The constructor and setScale measure the text with a
 * Paint at the current scaled size, and getWidth and getHeight report that measurement rather than
 * a scaled stored size. computeOffset moves the y position from the item's top to the text
 * baseline that drawText expects.
 */
package com.valsaro.beishop.bdbase.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 水印--文字
 */
public class TextItem extends PosterItem {

    public String text;
    private int textWidth;
    private int textHeight;
    /**
     * text size
     */
    public int textSize;
    public int textColor;
    /**
     * for calculating text height and baseline offset
     */
    private Paint.FontMetrics fontMetrics;

    public TextItem(String text, int textSize, int textColor, int gravity, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        setGravity(gravity);
        setMarginLeft(marginLeft);
        setMarginTop(marginTop);
        setMarginRight(marginRight);
        setMarginBottom(marginBottom);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        textWidth = (int) paint.measureText(text);
        // Height runs from the font's top metric to its bottom metric, not just from ascent to
        // descent.
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    protected int[] computeOffset(int parentWidth, int parentHeight) {
        int[] ret = super.computeOffset(parentWidth, parentHeight);
        // fontMetrics.ascent是负数
        ret[1] = (int) (ret[1] - fontMetrics.ascent);
        return ret;
    }

    @Override
    public void draw(Canvas canvas, int parentWidth, int parentHeight) {
        int[] pos = computeOffset(parentWidth, parentHeight);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(getScaledTextSize());
        paint.setColor(textColor);
        canvas.drawText(text, pos[0], pos[1], paint);
    }

    @Override
    public void setScale(float scale) {
        // Metrics are recomputed at the truncated scaled size, so the measured size and position
        // match what draw renders.
        super.setScale(scale);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(getScaledTextSize());
        fontMetrics = paint.getFontMetrics();
        textWidth = (int) paint.measureText(text);
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public int getWidth() {
        return textWidth;
    }

    @Override
    public int getHeight() {
        return textHeight;
    }

    private int getScaledTextSize() {
        // For example, 48 at scale 0.72 gives 34.56, which is truncated to 34.
        return (int) (textSize * getScaleFactor());
    }
}
