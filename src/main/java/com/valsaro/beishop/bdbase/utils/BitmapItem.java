/*
 * Draws a bitmap as a poster watermark at the position PosterItem computes from gravity and
 * margins; its base size is the bitmap's pixel size, and setScale keeps a resized copy matching
 * the scale factor.
 */
package com.valsaro.beishop.bdbase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 水印--图片
 */
public class BitmapItem extends PosterItem {

    public Bitmap bitmap;

    /**
     * Original bitmap, so every rescale starts from full resolution.
     */
    private final Bitmap source;

    public BitmapItem(Bitmap bitmap, int gravity, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.bitmap = bitmap;
        this.source = bitmap;
        setGravity(gravity);
        setMarginLeft(marginLeft);
        setMarginTop(marginTop);
        setMarginRight(marginRight);
        setMarginBottom(marginBottom);
        setWidth(bitmap.getWidth());
        setHeight(bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas, int parentWidth, int parentHeight) {
        int[] pos = computeOffset(parentWidth, parentHeight);
        canvas.drawBitmap(bitmap, pos[0], pos[1], null);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // getWidth and getHeight already reflect the new scale, so a 200x100 source at 0.72 is
        // redrawn at 144x72; an unchanged size skips the copy.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            try {
                // On OutOfMemoryError the previous bitmap stays and is drawn at its old size.
                bitmap = Bitmap.createScaledBitmap(source, getWidth(), getHeight(), false);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
}
