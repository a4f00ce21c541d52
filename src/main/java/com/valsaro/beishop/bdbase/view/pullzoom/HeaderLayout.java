/*
 * Abstract header view that the pull-to-refresh container drives: it receives the pull offset
 * through setScrollOffset and setPullProgress, shows its indicator when a pull starts, reacts
 * through onReleased when the release threshold is passed, and starts and stops a loading
 * animation around a refresh. getContentSize gives the header height that the container uses as
 * that threshold.
 */
package com.valsaro.beishop.bdbase.view.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract  class HeaderLayout extends FrameLayout {


    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示拉刷新显示的
     * 由 {@link PullZoomRefreshBase#onPullState()} 调用
     * 按下的情况时，显示OnPullState样式即可
     */
    public abstract void showIndicator();

    /**
     * 拉动进度，这里的进度基本和 y 轴距离一致，具体自己使用的时候可以根据布局的手势设置进行相应的缩放效果
     *
     * @param pullOffset
     */
    public abstract void setPullProgress(final float pullOffset);

    /**
     * 开始刷新加载动画
     * 滚到刷新位置的动画结束、进入刷新状态时调用
     */
    public abstract void startLoading();

    /**
     * 反馈刷新按钮被选中，在子类可以重写，做出反应
     * 由 {@link PullZoomRefreshBase#onReleaseState()} 调用
     */
    public abstract void onReleased();

    /**
     * 停止动画效果
     * refreshing正常结束的时候调用
     */
    public abstract void stopLoading();

    /**
     * 手指拉动过程中，View的偏移offset值
     * 滚动，使用wrapperView，所以只要宽度始终为可用宽度就行
     *
     * @param y
     */
    public abstract void setScrollOffset(int y);

    /**
     * Defaults to the measured height, which is 0 before layout; a subclass can return a fixed
     * size instead.
     */
    public int getContentSize() {
        return getHeight();
    }

    public abstract void setAnimationDrawable(final int resId);

    public abstract void setMarginTop(final int margin);
}
