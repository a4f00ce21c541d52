/*
 * Draws a progress ring centred in the view. The radius and stroke width come from XML attributes,
 * with defaults of 80 and 10 pixels, and the default color is white. Progress is measured against
 * a fixed maximum of 100. setProgress stores the value and requests a redraw, and a negative value
 * draws nothing.
 */
package com.valsaro.beishop.bdbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valsaro.beishop.bdbase.R;

/**
 * 圆环进度条
 */
public class CircleProgressbar extends View {
    private int progress;
    private float strokeWidth;
    private float radius;
    private int ringColor;
    private Paint paint;
    /**
     * Fixed at 100, so a progress of 25 sweeps 360 * 25 / 100 = 90 degrees.
     */
    private int maxProgress = 100;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaint();
    }

    /**
     * The attribute array is recycled after reading, as TypedArray requires.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        radius = a.getDimension(R.styleable.CircleProgressbar_radius, 80);
        strokeWidth = a.getDimension(R.styleable.CircleProgressbar_strokeWidth, 10);
        ringColor = a.getColor(R.styleable.CircleProgressbar_ringColor, 0xffffffff);
        progress = a.getInt(R.styleable.CircleProgressbar_progress, 0);
        a.recycle();
    }

    /**
     * Both arcs in onDraw use this one paint, with a round cap, the ring color and a stroke style.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Any mode other than EXACTLY gets the ring's own size; with the defaults that is 80 * 2 +
        // 10 = 170 pixels, leaving half the stroke width on each side.
        if (widthMode != MeasureSpec.EXACTLY) {  //wrap_content
            measuredWidth = (int) (radius * 2 + strokeWidth);
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {  //wrap_content
            measuredHeight = (int) (radius * 2 + strokeWidth);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (progress >= 0) {
            // The bounds are a square with side 2 * radius, centred on the view's current width
            // and height.
            RectF rectF = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            // 画底层圆环
            canvas.drawArc(rectF, 0, 0, false, paint);
            // 画进度圆弧
            canvas.drawArc(rectF, -90, 360 * ((float) progress / maxProgress), false, paint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }
}
