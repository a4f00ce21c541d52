/*
 * Pull-to-refresh container that stretches a separate zoom view as the user pulls down, with a
 * header layer drawn over the scrollable content. A drag starts in onInterceptTouchEvent only on a
 * downward move beyond the touch slop while the subclass's isReadyForPull holds; onTouchEvent then
 * feeds each move to onPullMove, which accumulates a non-positive headerScroll, resizes the zoom
 * view and header, and switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH at the header's
 * content size. On release past that size with a listener set, the zoom view animates to its
 * resting height plus the header size, and only when that animation ends does the state become
 * REFRESHING and the listener fire. completeRefresh, or the optional timeout, animates back and
 * ends the refresh. setZoomView has to be called before any pull or state change, since onPullMove
 * and both animations read the zoom view.
 */
package com.valsaro.beishop.bdbase.view.pullzoom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 带顶部缩放效果的下拉刷新控件基类
 *
 * @param <T>
 *            View类型
 */
public  abstract class PullZoomRefreshBase<T extends View> extends FrameLayout {

    /**
     * State:刷新状态
     *
     */
    public static enum State {
        /**
         * The int values are what onSaveInstanceState writes and mapIntToValue reads back, so they
         * need to stay distinct.
         */
        RESET(0x0), PULL_TO_REFRESH(0x1), RELEASE_TO_REFRESH(0x2), REFRESHING(0x8), MANUAL_REFRESHING(0x9), OVERSCROLLING(0x10);

        /**
         * Linear search over the constants; an int that matches none gives RESET.
         */
        static State mapIntToValue(final int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return RESET;
        }

        private int mIntValue;

        State(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * 刷新事件回调
     *
     * @param <V>
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(final PullZoomRefreshBase<V> refreshView);
    }
    /**
     * 以下为内部变量
     */
    private boolean isBeingDragged;
    /* 当前刷新状态 */
    private State state = State.RESET;
    private T refreshableView;
    /**
     * Holds the refreshable view so setWrapperHeight can size the wrapper to this container
     * without touching the refreshable view's own params.
     */
    private FrameLayout refreshableViewWrapper;
    /*记录最后一次事件的坐标位置*/
    private float lastTouchX,lastTouchY;
    /* 刷新结束后，header需要根据滑动位置重新切换可见性 */
    private boolean headerVisibilityPending;
    /**
     * The view whose height stretches with the pull; set through setZoomView and read by
     * onPullMove, setZoomOffset and both animations.
     */
    private View zoomView;
    //标记手指上下滑动的距离，上滑为负值
    private int headerScroll;
    /**
     * Resting height of the zoom view once it has been laid out; every animation and setZoomOffset
     * measures from it.
     */
    public int zoomViewHeight = 0;
    /* Listeners for notifications */
    private OnRefreshListener<T> refreshListener;
    /* Only used when refresh Timeout is set */
    private Runnable timeoutRunnable;
    /**
     * Delay in ms before an unfinished refresh is animated back; 0 or less posts no timeout.
     */
    private long refreshTimeout;
    /**
     * When true, a drag also needs more vertical than horizontal travel.
     */
    private boolean filterTouchEvents;
    /**
     * Minimum travel in pixels before a move counts as a drag.
     */
    private int touchSlop;
    //当前活动的手指id
    private int activePointerId;
    private OnHeaderScrollListener headerScrollListener;
    /**
     * 上拉刷新HeaderLayout
     */
    protected HeaderLayout headerLayout;

    /*动画控制*/
    private ValueAnimator refreshAnimator;
    /**
     * Both animators are created on first use and afterwards reused with new start and end values.
     */
    private ValueAnimator resetAnimator;

    /**
     * 构造函数
     */
    public PullZoomRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The wrapper goes in through addViewInternal because addView is overridden to put
        // children into the refreshable view.
        addViewInternal(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Default header built by reflection; it is added after the wrapper, so the FrameLayout
        // draws it over the content.
        setLoadingLayoutCls(LoadingHeaderLayout.class);
    }

    /** The view that scrolls under the header (a list, a scroll view, ...); made once, by the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children added to this container, including ones inflated from a layout file, go into
        // the refreshable view; a refreshable view that is not a ViewGroup can hold none, so this
        // throws.
        T refreshableView = getRefreshableView();

        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException(
                    "Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /**
     * 返回是否过滤触摸事件
     *
     * @see #setFilterTouchEvents(boolean)
     * @return boolean
     */
    public final boolean getFilterTouchEvents() {
        return filterTouchEvents;
    }

    /**
     * 返回refreshableView实例
     *
     * @return refreshableView
     */
    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 获取状态, 参考{@link State}.
     *
     * @return 当前状态
     */
    public final State getState() {
        return state;
    }

    /**
     * 唯一判断是否处于“刷新中”的入口
     *
     * @return if currently in a state where you should refresh data
     */
    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /*
     * 这里先判断可以拉刷新，然后开始拉动之后，在onToucheEvent处理事件
     * @see
     * android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent )
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        final int action = event.getAction();

        // A finished or cancelled gesture ends the drag and leaves the event to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        // Once dragging, every later event except a new down is taken from the children without
        // further checks.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // If we're refreshing, eat all MOVE events
                if (!isRefreshing()) {
                    if (isReadyForPull()) {
                        final float y = event.getY(), x = event.getX();
                        // lastTouchY only moves on down and when a drag starts, so diff is the
                        // travel since the finger went down; e.g. with a slop of 16, down at y=100
                        // and a move to y=120 give diff 20, which starts the drag, while an upward
                        // move gives a negative diff and never does.
                        final float diff = y - lastTouchY;
                        final float oppositeDiff = x - lastTouchX;
                        final float absDiff = Math.abs(diff);

                        // y 轴方向向下滑动超过 touchSlop 时开始拖动；过滤触摸时还要求 y 轴距离大于 x 轴距离
                        if (absDiff > touchSlop && (!filterTouchEvents || absDiff > Math.abs(oppositeDiff))) {
                            if (diff >= 1f && isReadyForPull()) {
                                lastTouchY = y;
                                lastTouchX = x;
                                isBeingDragged = true;
                            }
                        }
                    }
                } else {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {

                // Position and pointer are recorded only when a pull is possible, and headerScroll
                // restarts at 0 for each new gesture.
                if (isReadyForPull()) {
                    lastTouchY = event.getY();
                    lastTouchX = event.getX();
                    isBeingDragged = false;
                    activePointerId = event.getPointerId(0);
                    headerScroll = 0;
                }
                break;
            }
        }

        // True only after a drag has started, which routes the rest of the gesture to
        // onTouchEvent.
        return isBeingDragged;

    }

    /**
     * 重写onTouchEvent, 主要为了处理手指滑动
     *
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // While refreshing, every event that reaches here is consumed and no pull can start.
        if (isRefreshing()) {
            return true;
        }

        // 带有边缘标记的down事件不处理
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        // The masked action lets the pointer down and up cases match whatever pointer index they
        // carry.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    onPullMove(event);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Returning true for a down that nothing below consumed keeps the later moves of
                // the gesture coming here.
                if (isReadyForPull()) {
                    lastTouchY = event.getY();
                    lastTouchX = event.getX();
                    return true;
                }
                break;
            }
            /*触控点指针个数不是1个*/
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                // The new finger becomes the one followed, and the last position is taken from it
                // so the next move does not jump.
                activePointerId = event.getPointerId(index);
                lastTouchY = event.getY(index);
                lastTouchX = event.getX(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // The replacement is whichever of index 0 and 1 was not lifted; e.g. lifting
                    // index 0 makes index 1 active.
                    final int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastTouchY = event.getY(newIndex);
                    lastTouchX = event.getX(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Releasing past the threshold refreshes only if a listener is set; otherwise
                    // the pull animates back like a short one.
                    if (state == State.RELEASE_TO_REFRESH &&  refreshListener != null) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    headerScroll = 0;
                    setState(State.RESET);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * 设置是否过滤触摸
     * <p>
     * 如果设为true，那么只有y轴滑动距离大于x轴滑动距离时，才能在onInterceptTouchEvent取得TouchEvent处理权限
     *
     * @param filterEvents - 设置true，过滤触摸事件
     */
    public final void setFilterTouchEvents(boolean filterEvents) {
        filterTouchEvents = filterEvents;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }

    /**
     * 设置刷新监听
     *
     * @param listener
     *            - 被调用的{@link OnRefreshListener}
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * 状态机
     *
     * @param state
     *            - 将要过渡到的新状态
     */
    final void setState(State state) {
        // For REFRESHING, MANUAL_REFRESHING and RESET this switch does not write the state field;
        // it only starts an animation, and the field changes when that ends: the refresh
        // animator's end moves RELEASE_TO_REFRESH to REFRESHING, and the reset animator's end runs
        // finishRefresh. OVERSCROLLING falls to the default and does nothing.
        switch (state) {
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshingState();
                break;
            case PULL_TO_REFRESH:
                this.state = state;
                onPullState();
                break;
            case RELEASE_TO_REFRESH:
                this.state = state;
                onReleaseState();
                break;
            case RESET:
                onResetState();
                break;
            default:
                break;
        }
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        // Bypasses the overridden addView so the child lands in this container itself, appended
        // after the existing children.
        super.addView(child, -1, params);
    }

    public final HeaderLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * Gets the content size of the Header.
     *
     * @return Size of the Header content
     */
    protected final int getHeaderSize() {
        // Used as the pull threshold in onPullMove.
        return headerLayout.getContentSize();
    }

    /*
     * 滚回原始位置的动画时长
     */
    protected int getPullToRefreshScrollDuration() {
        // 200 ms, the same value as the lower bound written into computeScrollDuration.
        return 200;
    }

    /*
     * 滚到刷新位置的动画时长
     */
    protected int getPullToRefreshScrollDurationLonger() {
        // 325 ms, the same value as the upper bound written into computeScrollDuration.
        return 325;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * 设置header滚动中的监听
     *
     * @param listener
     */
    public void setHeaderScrollListener(OnHeaderScrollListener listener) {
        headerScrollListener = listener;
    }

    public OnHeaderScrollListener getHeaderScollListener(){
        return headerScrollListener;
    }

    /**
     * Allows Derivative classes to restore any state that they previously
     * saved in the given Bundle.
     *
     * @param bundle
     *            - Bundle of data to be restored.
     */
    protected void onRestoreExtraState(Bundle bundle) {

    }

    /**
     * Allows Derivative classes to include any extra data in the Bundle.
     *
     * @param bundle
     *            - Bundle to add data to.
     */
    protected void onSaveExtraState(Bundle bundle) {
        /**
         * Implemented by derivative classes 被派生类实现
         */
    }

    protected void onPullState() {
        // Runs each time a move enters PULL_TO_REFRESH, which can happen several times in one
        // gesture.
        headerLayout.showIndicator();
    }

    /*
     * 刷新按钮被选中
     */
    protected void onRefreshingState() {
        animateToRefreshHeight();
    }

    protected void onReleaseState() {
        // Runs each time a move goes from PULL_TO_REFRESH past the header size.
        headerLayout.onReleased();
    }

    /**
     * Decides whether a downward drag may start; checked on down and during the move that would
     * start the drag.
     */
    protected abstract boolean isReadyForPull();

    /**
     * 达到松开刷新高度的动画
     * 该动画反馈刷新按钮被选中状态
     */
    private void animateToRefreshHeight() {
        // Starts from the zoom view's current height, so the animation begins wherever the finger
        // left it.
        final int height = zoomView.getLayoutParams().height;

        // The refresh position is the resting zoom height plus the header size; e.g. a resting
        // height of 600px and a 128px header give 728px.
        int to = zoomViewHeight + headerLayout.getContentSize();
        // A call while the animation runs is ignored, so repeated state changes do not restart it.
        if (refreshAnimator == null || !refreshAnimator.isRunning()) {
            //新
            if (refreshAnimator == null) {
                refreshAnimator = ValueAnimator.ofInt(height,to);
                // height - to is positive when pulled past the refresh position; e.g. 900 - 728 =
                // 172px gives 103 ms, raised to the 200 ms floor.
                final long duration = computeScrollDuration(height - to);
                refreshAnimator.setDuration(duration);
                refreshAnimator.setInterpolator(new DecelerateInterpolator());
                refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int v = (int) valueAnimator.getAnimatedValue();
                        // Offsets are measured from the resting height, so the header and listener
                        // get the same positive offset a pull of that depth gave them.
                        int headerScroll = v - zoomViewHeight;
                        zoomView.getLayoutParams().height = v;
                        headerLayout.setScrollOffset(headerScroll);
                        if (headerScrollListener != null) {
                            headerScrollListener.onHeaderScroll(headerScroll);
                        }
                        zoomView.requestLayout();
                    }

                });
                refreshAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only a refresh that came from RELEASE_TO_REFRESH completes here; this is
                        // where the state becomes REFRESHING, loading starts and the listener
                        // runs, after the header reaches its place.
                        if (state == State.RELEASE_TO_REFRESH) {
                            state = State.REFRESHING;
                            headerLayout.startLoading();
                            fireRefreshListener();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                refreshAnimator.setIntValues(height, to);
                final long duration = computeScrollDuration(height - to);
                refreshAnimator.setDuration(duration);
            }
            refreshAnimator.start();
        }
    }

    /**
     * Smooth Scrolls to position to reset the Refresh Layout to normal
     */
    public void animateToOriginalHeight() {
        // Same reuse and skip-while-running rules as animateToRefreshHeight, with the resting zoom
        // height as the target.
        final int height = zoomView.getLayoutParams().height;
        if (resetAnimator == null || !resetAnimator.isRunning()) {
            if (resetAnimator == null) {
                resetAnimator = ValueAnimator.ofInt(height,zoomViewHeight);
                // From the refresh position, 728 - 600 = 128px gives 77 ms, so the reset takes the
                // 200 ms floor.
                final long duration = computeScrollDuration(height - zoomViewHeight);
                resetAnimator.setDuration(duration);
                resetAnimator.setInterpolator(new DecelerateInterpolator());
                resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final int v = (int) valueAnimator.getAnimatedValue();
                        final int headerScroll = v-zoomViewHeight;
                        zoomView.getLayoutParams().height = v;
                        headerLayout.setScrollOffset(headerScroll);
                        if (headerScrollListener != null) {
                            headerScrollListener.onHeaderScroll(headerScroll);
                        }
                        zoomView.requestLayout();
                    }
                });
                resetAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A refresh ends only once the view is back at rest.
                        finishRefresh();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                resetAnimator.setIntValues(height, zoomViewHeight);
                final long duration = computeScrollDuration(height - zoomViewHeight);
                resetAnimator.setDuration(duration);
            }
            resetAnimator.start();
        }
    }

    private void finishRefresh(){
        // Does nothing outside a refresh, so the reset after a short pull leaves the state
        // unchanged.
        if (state == State.REFRESHING || state == State.MANUAL_REFRESHING) {
            state = State.RESET;
            isBeingDragged = false;
            // Makes setHeaderScroll switch the header's visibility by pull direction on later
            // pulls.
            headerVisibilityPending = true;
            headerLayout.stopLoading();
        }
    }

    private long computeScrollDuration(final int scrollValue){
        // 0.6 ms per pixel, clamped to 200..325 ms; e.g. 400px gives 240 ms, a negative or small
        // distance gives 200 ms, and only 542px or more reaches 325.
        final long duration = (long) (0.6f*scrollValue);
        return Math.min(325L,Math.max(200L,duration));
    }

    /**
     * 复位状态
     * 松开回弹
     */
    protected void onResetState() {
        animateToOriginalHeight();
    }

    /**
     * Helper method for firing the onRefresh call and scheduling the refresh
     * timeout.
     */
    private void fireRefreshListener() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            // Any earlier timeout is removed before a new one is posted, so at most one is
            // pending.
            if (timeoutRunnable != null) {
                removeCallbacks(timeoutRunnable);
            }
            if (refreshTimeout > 0) postDelayed(getTimeoutRunnable(), refreshTimeout);
        } else {
            // With no listener the refresh ends at once.
            completeRefresh();
        }
    }

    private Runnable getTimeoutRunnable() {
        // A single lazily made instance, so removeCallbacks can find the one that was posted.
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // A refresh that already ended is left alone; otherwise the view animates back
                    // and the reset animator's end finishes the refresh.
                    if (isRefreshing()) {
                        onResetState();
                    }
                }
            };
        }
        return timeoutRunnable;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked, as onSaveInstanceState produces; any other state goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            // 仅允许存在两种状态
            State viewState = State.mapIntToValue(bundle.getInt("ptr_state", 0));
            if (viewState == State.REFRESHING || viewState == State.MANUAL_REFRESHING) {
                // Setting RELEASE_TO_REFRESH first lets the refresh animation's end move to
                // REFRESHING, restart loading and call the listener again. Any other saved state
                // restores nothing.
                this.state = State.RELEASE_TO_REFRESH;
                setState(viewState);
            }
            onRestoreExtraState(bundle);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // Subclass data goes in first, so entries of its own under ptr_state or ptr_super would be
        // overwritten by these.
        onSaveExtraState(bundle);
        bundle.putInt("ptr_state", state.getIntValue());
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // We need to update the wrapper when our size changes
        setWrapperHeight(w,h);

        // Update the Loading Views size
        post(new Runnable() {
            @Override
            public void run() {
                PullZoomRefreshBase.this.requestLayout();
            }
        });
    }

    /**
     * 设置wrapper的高度
     *
     * @param width
     * @param height
     */
    protected final void setWrapperHeight(int width, int height) {
        final LayoutParams wrapperParams = (LayoutParams) refreshableViewWrapper.getLayoutParams();
        // Only a changed height triggers a new layout of the wrapper.
        if (wrapperParams.height != height) {
            wrapperParams.height = height;
            refreshableViewWrapper.requestLayout();
        }
    }


    /*
     * 这是拉动位移的控制点
     */
    protected final void setHeaderScroll(int value) {
        // Clamp value to -maximumPullScroll..maximumPullScroll
        final int maximumPullScroll = getMaximumPullScroll();
        // With a 1000px tall container the limit is 500, so -700 becomes -500.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        // After a refresh, the header is shown while pulled down and hidden at 0; a positive value
        // leaves its visibility as it is.
        if (headerVisibilityPending) {
            if (value < 0) {
                headerLayout.setVisibility(View.VISIBLE);
            } else if (value == 0) {
                headerLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The header and listener get the negated value, which grows positive as the pull deepens.
        headerLayout.setScrollOffset(-value);
        if (headerScrollListener != null) {
            headerScrollListener.onHeaderScroll(-value);
        }
    }

    /**
     * 添加header view
     */
    protected void setupHeaderLayout(){
        final LinearLayout.LayoutParams lp = getLoadingLayoutLayoutParams();
        // Removed first when already a child, so calling this again does not add it twice.
        if (this == headerLayout.getParent()) {
            this.removeView(headerLayout);
        }
        addViewInternal(headerLayout, lp);
    }

    public void setLoadingLayoutCls(final Class<?> cls){
        try {
            // Needs a public (Context, AttributeSet) constructor and passes null attrs; if
            // building fails, the exception is printed and the current header stays.
            final HeaderLayout layout = (HeaderLayout) cls.getConstructor(Context.class, AttributeSet.class).newInstance(getContext(),null);
            if (headerLayout != null && this == headerLayout.getParent()) {
                this.removeView(headerLayout);
            }
            headerLayout = layout;
            setupHeaderLayout();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setHeaderLayout(HeaderLayout headerLayout) {
        if (this.headerLayout != null && this == this.headerLayout.getParent()) {
            this.removeView(this.headerLayout);
        }
        this.headerLayout = headerLayout;
        setupHeaderLayout();
    }

    /**
     * Called by {@link #onTouchEvent} when the touch event is being pulled.
     */
    private void onPullMove(MotionEvent event) {
        // If the followed pointer is not in this event, the event's action index is used.
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            index = event.getActionIndex();
        }
        final float newX = event.getX(index), newY = event.getY(index);
        // Positive when the finger moves up, negative when it moves down.
        final float diffY = lastTouchY - newY;
        lastTouchX = newX;
        lastTouchY = newY;

        // Half the finger travel is applied and the sum is capped at 0, so the scroll is never
        // positive; e.g. at -40, a 30px move down adds round(-15) for -55, while moving back above
        // the start gives 0.
        headerScroll = Math.min(Math.round(diffY / 2) + headerScroll, 0);
        final int finalHeaderHeight = getHeaderSize();
        setHeaderScroll(headerScroll);
        setZoomOffset(headerScroll);
        if (headerScroll != 0 && !isRefreshing()) {
            // Progress is pull depth over header size; with a 128px header, -100 gives about 0.78.
            final float scale = Math.abs(headerScroll) / (float) finalHeaderHeight;
            headerLayout.setPullProgress(scale);

            // Up to the header size the state is PULL_TO_REFRESH, beyond it RELEASE_TO_REFRESH;
            // with 128px, -100 is pull, -140 is release, and moving back to -100 returns to pull.
            // RELEASE_TO_REFRESH is entered only from PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && finalHeaderHeight >= Math.abs(headerScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && finalHeaderHeight < Math.abs(headerScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * 刷新完毕，刷新状态设置为RESET
     */
    public void completeRefresh() {
        // A pending timeout is cancelled first; outside a refresh nothing else happens, and inside
        // one the state returns to RESET only when the reset animation ends.
        if (null != timeoutRunnable) {
            removeCallbacks(timeoutRunnable);
        }
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * 滚动位移监听接口
     *
     */
    public interface OnHeaderScrollListener {
        void onHeaderScroll(int scrollY);
    }

    /**
     * 设置zoom的view
     * @param zoomView
     */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        // getHeight is 0 before the view is laid out; the listener then reads it on each layout
        // pass until it is positive, and removes itself.
        zoomViewHeight = zoomView.getHeight();
        if (zoomViewHeight <= 0) {
            this.zoomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    zoomViewHeight = PullZoomRefreshBase.this.zoomView.getHeight();
                    if (zoomViewHeight > 0) {
                        PullZoomRefreshBase.this.zoomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    public void setZoomOffset(int offset){
        // A negative offset, as a pull gives, makes the view taller; e.g. a resting height of
        // 600px and offset -55 give 655px.
        zoomView.getLayoutParams().height = zoomViewHeight - offset;
        zoomView.requestLayout();
    }

    private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 图片下拉最大的滚动值
     */
    private int getMaximumPullScroll() {
        // Half the container height, rounded; e.g. 1001px gives 501.
        return Math.round(getHeight() / 2f);
    }
}
