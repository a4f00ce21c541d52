/*
 * Concrete header with a single centred image that grows and turns as the header is pulled and
 * spins without end while loading. The container sets its height through setScrollOffset, calls
 * startLoading once the refresh position is reached and stopLoading when the refresh ends, which
 * hides the image again. Its content size is a fixed 64dp-based value rather than its measured
 * height, so the pull threshold does not depend on layout.
 */
package com.valsaro.beishop.bdbase.view.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valsaro.beishop.bdbase.R;
import com.valsaro.minebex.utils.UiUtils;

public class LoadingHeaderLayout extends HeaderLayout{

    private ImageView arrowView;
    /**
     * Shared by all instances; a linear interpolator keeps the spin at a constant speed.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Built once and reused: a full turn about the image centre every 1000 ms, repeated until
     * stopLoading clears it.
     */
    private Animation rotateAnimation;

    /** A centred arrow, hidden until a pull shows it, that spins while loading. */
    public LoadingHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.global_pull_2_refresh_progress_bar);
        // Invisible rather than gone, so the image keeps its space in layout until showIndicator
        // or startLoading makes it visible.
        arrowView.setVisibility(View.INVISIBLE);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void showIndicator() {
        if (arrowView.getVisibility() != View.VISIBLE) {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拉动进度，这里的进度基本和 y 轴距离一致，具体自己使用的时候可以根据布局的手势设置进行相应的缩放效果
     *
     * @param pullOffset
     */
    @Override
    public void setPullProgress(float pullOffset) {

    }

    /**
     * releaseToRefresh方法
     * <p>
     * 反馈刷新按钮被选中，在子类可以重写，做出反应
     */
    @Override
    public void onReleased() {

    }

    /**
     * 显示header并开始加载刷新动画
     */
    @Override
    public void startLoading() {
        // The container can change the whole header's visibility, so loading makes both the header
        // and the image visible.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (arrowView.getVisibility() != View.VISIBLE) {
            arrowView.setVisibility(View.VISIBLE);
        }
        arrowView.startAnimation(rotateAnimation);
    }

    /**
     * 停止动画效果
     * refreshing正常结束的时候调用
     */
    @Override
    public void stopLoading() {
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
    }

    /**
     * 手指拉动过程中，View的偏移offset值
     * 滚动，使用wrapperView，所以只要宽度始终为可用宽度就行
     *
     * @param y
     */
    @Override
    public void setScrollOffset(int y) {
        // Scale is the pull over the fixed content size, capped at 1; e.g. if that size is 128px,
        // y=64 gives scale 0.5 and a rotation of 96 degrees, and any y from 128 up keeps full size
        // while the rotation keeps growing.
        final float scale = y/(float)getContentSize();
        arrowView.setRotation(y*1.5f);
        arrowView.setScaleX(Math.min(1f, scale));
        arrowView.setScaleY(Math.min(1f, scale));
        // The header's own height follows the offset, so it occupies exactly the pulled distance.
        getLayoutParams().height = y;
        requestLayout();
    }

    @Override
    public void setAnimationDrawable(int resId) {
        arrowView.setImageResource(resId);
    }

    @Override
    public void setMarginTop(int margin) {
        // Only the margin value is written and no layout is requested here, so it takes effect on
        // the next layout pass. The cast needs MarginLayoutParams.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.topMargin = margin;
    }

    @Override
    public int getMinimumHeight() {
        // Same 64dp-based value as getContentSize, so the minimum height matches the pull
        // threshold.
        return UiUtils.dipToPxGlobal(64f);
    }

    @Override
    public int getContentSize() {
        return UiUtils.dipToPxGlobal(64f);
    }
}
