/*
 * Shows an image through two matrices: a base matrix that fits the drawable centred in the view,
 * and a zoom matrix of pinch, double-tap and pan changes applied on top. A new drawable or a new
 * view size refits the base and clears the zoom. Each zoom change passes through applyMatrix,
 * which shifts the image so it is centred or gapless before setting base-then-zoom as the image
 * matrix.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image fitted to the view that the user can pinch-zoom (up to maxZoom), pan while zoomed, and
 * double-tap to zoom in or back out. Taps go to the double-tap listener; a long press performs the
 * view's long click.
 */
public class TouchImageView extends ImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scale of zoomMatrix over the fitted size; at 1 panning is off.
     */
    private float zoom = 1f;
    private float maxZoom = 3f;
    private float doubleTapZoom = 2f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit size there is nothing to pan.
                if (zoom <= 1f) {
                    return false;
                }
                // Scroll distances are old minus new position, hence the negation.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                // At zoom 1 with doubleTapZoom 2 the factor is 2, zooming in at the tap; at zoom
                // 2.5 it is 0.4, back to 1.
                zoomBy((zoom > 1f ? 1f : doubleTapZoom) / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setDoubleTapZoom(float doubleTapZoom) {
        this.doubleTapZoom = doubleTapZoom;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real size change refits, so a relayout at the same size keeps the zoom.
        if (getWidth() != oldWidth || getHeight() != oldHeight) {
            fitImage();
        }
        return changed;
    }

    /** Centres the image at the largest size that fits, and drops any zoom. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Nothing to fit yet, so the matrices are left as they were.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 200 by 100 image in a 400 by 400 view scales by 2 to
        // 400 by 200, placed 100 pixels down.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        zoom = 1f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // At zoom 2.5 with maxZoom 3, a pinch factor of 1.5 gives 3.75, clamped to 3, so the
        // matrix scales by 3 / 2.5 = 1.2 about the focus.
        float target = Math.max(1f, Math.min(maxZoom, zoom * factor));
        zoomMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        applyMatrix();
    }

    /** Keeps the zoomed image over the view: centred on an axis where it is smaller, no gaps otherwise. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable's bounds through both matrices to find where the image lands in
            // the view.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // The shift is kept in zoomMatrix so later gestures start from the corrected place.
            zoomMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                    correction(rect.top, rect.bottom, getHeight()));
        }
        // Rebuilt because drawMatrix above still lacks the correction.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. A span that fits is centred: span 100, size 300 and start 20
     * give 80. A larger span closes an edge gap: start -100, end 250 and size 300 give 50.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (zoom > 1f && getParent() != null) {
            // While zoomed the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consumes every touch so both detectors get the whole gesture.
        return true;
    }
}
