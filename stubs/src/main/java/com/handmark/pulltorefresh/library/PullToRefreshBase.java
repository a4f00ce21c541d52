// Stand-in for the handmark pull-to-refresh fork's PullToRefreshBase (the fork is not served): a small working pull-down-to-refresh container.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;

/**
 * Vertical container of a header (hidden above the top) and a refreshable view. Pulling the view
 * down from its start reveals the header; releasing past the header's content size refreshes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only DISABLED and PULL_FROM_START, so the view can be pulled only from its
     * start, unlike the handmark library, whose Mode also offers PULL_FROM_END and BOTH for
     * pulling from the end.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /** Hears pulls from the start (down) and from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    private enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    protected final T mRefreshableView;
    private BaseLoadingLayout mHeader;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mListener;
    private final int mTouchSlop;
    private float mInitialY;
    private boolean mBeingDragged;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        mMode = mode;
    }

    /** Makes the view that is pulled; attrs are the container's own. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is at its start, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Replaces the header shown above the refreshable view. */
    public void setHeaderLayout(BaseLoadingLayout header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        if (header != null) {
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** Shows the header refreshing and tells the listener, as a pull would. */
    public void setRefreshing() {
        if (!isRefreshing()) {
            startRefreshing();
        }
    }

    /** Ends a refresh: the header resets and slides away. */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            resetState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int headerHeight = 0;
        if (mHeader != null) {
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
            headerHeight = mHeader.getMeasuredHeight();
        }
        if (headerHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Room for the header on top of the given height; the header is then laid out above the top.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + headerHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeader != null) {
            int headerHeight = mHeader.getMeasuredHeight();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-headerHeight);
            }
        }
    }

    private boolean canPull() {
        return mMode != Mode.DISABLED && mHeader != null && !isRefreshing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || (event.getY() - mInitialY > mTouchSlop && isReadyForPullStart())) {
                    mBeingDragged = true;
                    onPullMoved(Math.max(0, (event.getY() - mInitialY) / FRICTION));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        resetState();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void onPullMoved(float distance) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int size = Math.max(1, mHeader.getContentSize());
        scrollTo(0, -Math.round(distance));
        mHeader.headerScroll(Orientation.VERTICAL, getScrollY());
        mHeader.onPull(distance / size);
        if (distance >= size && mState != State.RELEASE_TO_REFRESH) {
            mState = State.RELEASE_TO_REFRESH;
            mHeader.releaseToRefresh();
        } else if (distance < size && mState != State.PULL_TO_REFRESH) {
            mState = State.PULL_TO_REFRESH;
            mHeader.pullToRefresh();
        }
    }

    private void startRefreshing() {
        mState = State.REFRESHING;
        if (mHeader != null) {
            mHeader.refreshing();
            smoothScrollTo(-mHeader.getContentSize());
        }
        if (mListener != null) {
            // Every refresh here reports onPullDownToRefresh, whether it comes from a pull or from
            // setRefreshing; this stub never calls onPullUpToRefresh, which the handmark library
            // calls when the view is pulled up from its end.
            mListener.onPullDownToRefresh(this);
        }
    }

    private void resetState() {
        mState = State.RESET;
        if (mHeader != null) {
            mHeader.reset();
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator = animator;
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
