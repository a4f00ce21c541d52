/*
 * An ImageView that lets the user pinch-zoom and drag its picture through a single Matrix.
 * onMeasure fits the image centered in the view at zoom 1 and derives the offsets and pan limits.
 * The touch listener passes each event to a scale detector and a tap detector, then applies
 * one-finger drags clamped to those limits. The scale listener keeps zoom between minZoom and
 * maxZoom, recomputes the limits and pulls the image back inside them when zooming out. Single
 * taps and long presses go to an optional GestureDetectorListener.
 */
package com.valsaro.minebex.compat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView2 extends ImageView {

    Context context;

    Matrix matrix = new Matrix();
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    /**
     * Scratch buffer for Matrix.getValues; only the two translation entries are read.
     */
    float[] matrixValues;

    /**
     * 0 is idle, 1 dragging after ACTION_DOWN, 2 zooming once a scale gesture begins; only mode 1
     * pans.
     */
    int touchMode = 0;

    // 上次点以及初始点
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    /**
     * currentZoom is relative to the fitted size from onMeasure, so 1 means the image exactly fits
     * the view.
     */
    float minZoom = 1, maxZoom = 3, currentZoom = 1;

    // 视图宽高
    float viewWidth;
    float viewHeight;

    // 绘制内容宽高
    float imageWidth;
    float imageHeight;

    // 内容与视图的偏移量
    float offsetX;
    float offsetY;

    // 内容区域宽高
    float contentWidth;
    float contentHeight;

    // 最大平移距离
    float maxTranslateX;
    /**
     * Equals content size times currentZoom minus view size, i.e. how far the zoomed image
     * overhangs the view; translation is kept between minus this value and 0, and the value is
     * negative while the image is smaller than the view.
     */
    float maxTranslateY;

    // 按下时间
    float downTime;

    public TouchImageView2(Context context) {
        super(context);
        init(context);
    }

    // xml
    public TouchImageView2(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public void setOnGestureDetectorListener(GestureDetectorListener l) {
        this.gestureListener = l;
    }

    private void init(final Context ctx) {
        super.setClickable(true);

        this.context = ctx;

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        // onMeasure later replaces this matrix through setScale.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The MATRIX scale type is needed for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event before the drag code, so a pinch switches
                // touchMode to 2 and stops panning.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);

                // Current translation, used to clamp the drag so an image edge does not move past
                // the view edge.
                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = event.getDownTime();
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 1; // 单点触控
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = curr.x - lastTouch.x;
                            float deltaY = curr.y - lastTouch.y;
                            // Rounded so that a zoomed width equal to the view width counts as
                            // filling it rather than as narrower.
                            float scaledImageWidth = Math.round(contentWidth * currentZoom);
                            float scaledImageHeight = Math.round(contentHeight * currentZoom);
                            if (scaledImageWidth < viewWidth) {
                                // 只做纵向平移
                                deltaX = 0;
                                if (y + deltaY > 0) {// 上边到了锁定视图上限
                                    deltaY = -y;
                                } else if (y + deltaY < -maxTranslateY) {// 下边到达锁定视图下限
                                    // Example: y = -100, maxTranslateY = 240 and deltaY = -200
                                    // would reach -300, so deltaY becomes -140 and y stops at
                                    // -240.
                                    deltaY = -(y + maxTranslateY);
                                }
                            } else if (scaledImageHeight < viewHeight) {
                                if (x + deltaX > 0) {// 左边到达锁定视图左边界
                                    deltaX = -x;
                                    deltaY = 0;
                                } else if (x + deltaX < -maxTranslateX) {// 右边到达锁定视图右边界
                                    deltaX = -(x + maxTranslateX);
                                    deltaY = 0;
                                } else {
                                    deltaY = 0;
                                }
                            } else {
                                // 处理横向
                                if (x + deltaX > 0) {// 左边到达锁定视图左边界
                                    deltaX = -x;
                                } else if (x + deltaX < -maxTranslateX) {// 右边到达锁定视图右边界
                                    deltaX = -(x + maxTranslateX);
                                }
                                // 处理纵向
                                if (y + deltaY > 0) {// 上边到了锁定视图上限
                                    deltaY = -y;
                                } else if (y + deltaY < -maxTranslateY) {// 下边到达锁定视图下限
                                    deltaY = -(y + maxTranslateY);
                                }
                            }
                            // 进行平移
                            matrix.postTranslate(deltaX, deltaY);
                            // Each delta is measured from the previous event, not from the start
                            // point.
                            lastTouch.set(curr.x, curr.y);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Mode 0 disables panning until the next ACTION_DOWN sets mode 1 again.
                        touchMode = 0;
                        break;
                }
                // The matrix is reapplied after every event, including changes made by the scale
                // listener.
                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            // Only the size is recorded here; the fit to the view is computed in onMeasure.
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        Drawable drawable = getDrawable();
        if (drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }
        // Without a positive image size there is nothing to fit, so the matrix and limits stay
        // unchanged.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // 视图与内容宽高比
        float viewContentScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        matrix.setScale(viewContentScale, viewContentScale);
        setImageMatrix(matrix);

        // Every measure pass resets zoom and pan, discarding the user's current zoom and position.
        currentZoom = 1f;

        offsetY = (viewHeight - imageHeight * viewContentScale);
        offsetX = viewWidth - viewContentScale * imageWidth;

        offsetY /= 2;
        offsetX /= 2;

        matrix.postTranslate(offsetX, offsetY);

        contentHeight = viewHeight - 2 * offsetY;
        contentWidth = viewWidth - 2 * offsetX;

        // Continuing the example, the limits are 1080 - 1080 = 0 and 1080 - 1920 = -840 at zoom 1,
        // and 1080 and 240 at zoom 2.
        maxTranslateX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
        maxTranslateY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;

        setImageMatrix(matrix);
    }

    private class ScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2; // ZOOM
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // Example: zoom 2.8 and factor 1.2 give 3.36, clamped to maxZoom 3 with the factor cut
            // to 3 / 2.8, about 1.07, so the matrix scales by exactly the allowed amount.
            currentZoom *= mScaleFactor;

            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            maxTranslateX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
            maxTranslateY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;

            // If the zoomed image still fits the view on either axis, scaling about the view
            // center keeps it centered on that axis; otherwise it scales about the fingers' focus
            // point.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                // 原点在视图中心
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,
                        viewHeight / 2);
                // Only shrinking can pull an edge inside the view, so translation is clamped back
                // only then, on the axis that overhangs.
                if (mScaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {
                        if (Math.round(contentWidth * currentZoom) < viewWidth) {
                            if (y < -maxTranslateY) {
                                matrix.postTranslate(0, -(y + maxTranslateY));
                            } else if (y > 0) {
                                matrix.postTranslate(0, -y);
                            }
                        } else {
                            if (x < -maxTranslateX) {// 右边到达锁定视图右边界
                                matrix.postTranslate(-(x + maxTranslateX), 0);
                            } else if (x > 0) {// 左边到达锁定视图左边界
                                matrix.postTranslate(-x, 0);
                            }
                        }
                    }
                }

            } else {
                // 原点在焦点
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                // Here the image overhangs the view on both axes, so both translations are pulled
                // back when shrinking.
                if (mScaleFactor < 1) {
                    if (x < -maxTranslateX) {// 右边到达锁定视图右边界
                        matrix.postTranslate(-(x + maxTranslateX), 0);
                    } else if (x > 0) {// 左边到达锁定视图左边界
                        matrix.postTranslate(-x, 0);
                    }
                    if (y < -maxTranslateY) {
                        matrix.postTranslate(0, -(y + maxTranslateY));
                    } else if (y > 0) {
                        matrix.postTranslate(0, -y);
                    }
                }
            }

            return true;
        }

    }

    private class TapGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap is consumed without changing the zoom.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps arrive only after the double-tap timeout, so a double tap
            // never reaches the listener.
            if (gestureListener != null) {
                gestureListener.onSingleTap();
            }
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onLongPress2();
            }
        }
    }


    /**
     * Callbacks for taps that are neither zoom nor drag, set through setOnGestureDetectorListener.
     */
    public interface GestureDetectorListener {

        /**
         * 长按
         */
        void onLongPress2();

        /**
         * 点击
         */
        void onSingleTap();

    }

    /**
     * Null until setOnGestureDetectorListener is called; both tap callbacks check for that.
     */
    GestureDetectorListener gestureListener;

}
