/*
 * A View that draws one ring arc whose sweep follows a progress value from 0 to 100. The
 * constructor reads the radius, stroke width, ring color and starting progress from XML
 * attributes, then builds a single Paint from them. onMeasure sizes the view to fit the ring
 * unless the parent fixes the size, and onDraw centers the arc. setProgress stores a new value and
 * schedules a redraw.
 */
package com.valsaro.minebex.video;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valsaro.minebex.weex.R;

/**
 * 圆形进度条
 */
public class CircleProgressbar extends View {

    /**
     * Configured once in initPaint, so later changes to ringColor or strokeWidth would not reach
     * it.
     */
    private Paint paint;


    private float radius;
    private float strokeWidth;


    private int ringColor;

    /**
     * Percent of the full circle; values below 0 hide the ring, and values of 100 or more draw the
     * whole ring.
     */
    private int progress;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 在View构造中读取AttributeSet中的属性的值，初始化Paint
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr defStyleAttr
     */
    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaint, which copies ringColor and strokeWidth into
        // the paint.
        readAttributes(context, attrs);

        //初始化圆环画笔
        initPaint();
    }

    /**
     * 在View构造中读取AttributeSet中的属性的值
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        //获得上下文中样式表的引用
        Resources.Theme theme = context.getTheme();
        //获取CircleProgressbar样式的属性集合
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);

        // When the attributes are absent, the defaults are raw pixel values: 80 for the radius and
        // 10 for the stroke width.
        radius = ta.getDimension(R.styleable.CircleProgressbar_radius, 80);
        strokeWidth = ta.getDimension(R.styleable.CircleProgressbar_strokeWidth, 10);
        ringColor = ta.getColor(R.styleable.CircleProgressbar_ringColor, Color.WHITE);
        progress = ta.getInt(R.styleable.CircleProgressbar_progress, 0);
        //必须回收
        ta.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //使用平滑渐变
        paint.setDither(true);
        //设置颜色
        paint.setColor(ringColor);
        //仅描边
        paint.setStyle(Paint.Style.STROKE);
        //设置笔刷类型 圆形
        paint.setStrokeCap(Paint.Cap.ROUND);
        //笔触宽度
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 重写此方法告诉父View，自己需要的宽高
     *
     * @param widthMeasureSpec  父View给的宽MeasureSpec
     * @param heightMeasureSpec 父View给的高MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //期望的宽高
        int expectWidth = (int) (radius * 2 + strokeWidth);
        // Half the stroke lies outside the radius on each side, so the ring needs 2 * radius +
        // strokeWidth in each direction; with the defaults that is 2 * 80 + 10 = 170 pixels.
        int expectHeight = (int) (radius * 2 + strokeWidth);
        int measuredWidth;
        int measuredHeight;

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY://父View指定的宽（match_parent或者具体的值）
                measuredWidth = widthSpecSize;//指定的宽
                break;
            case MeasureSpec.AT_MOST://父View能提供的最大值（wrap_content）
                // AT_MOST takes the expected size even when it exceeds widthSpecSize; the height
                // switch below does the same.
                measuredWidth = expectWidth;//期望的宽
                break;
            default://未指定尺寸
                measuredWidth = expectWidth;//期望的宽
                break;
        }
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY://父View指定的高（match_parent或者具体的值）
                measuredHeight = heightSpecSize;//指定的高
                break;
            case MeasureSpec.AT_MOST://父View能提供的最大值（wrap_content）
                measuredHeight = expectHeight;//期望的高
                break;
            default://未指定尺寸
                measuredHeight = expectHeight;//期望的高
                break;
        }
        //存储测量结果
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 按当前进度在视图中心绘制圆弧，进度小于0时不绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0) {
            return;
        }

        // getWidth() / 2 is integer division, so an odd width puts the center half a pixel to the
        // left; the square spans 2 * radius around that center.
        RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);//圆圈所在的矩形区域
        canvas.drawArc(oval, 0, 0, false, paint);//画底色
        // Starts at -90 degrees, the top, and sweeps clockwise by progress percent of 360; for
        // example, progress 25 gives 90 degrees, ending at the right side.
        canvas.drawArc(oval, -90, 360 * (progress / 100f), false, paint);//画进度条

    }

    public void setProgress(int progress) {
        // No clamping is done: any int is stored, and onDraw decides whether and how far to draw.
        this.progress = progress;
        postInvalidate();//可在非UI线程调用
    }
}
