// Stand-in for the handmark pull-to-refresh fork's internal.BaseLoadingLayout (the fork is not served).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Header of a {@link PullToRefreshBase}: told how far it is pulled and which state the pull is in.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Orientation mScrollDirection;

    public BaseLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                             PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, attrs);
        mScrollDirection = scrollDirection;
    }

    /** Pull distance that triggers a refresh; also where the header rests while refreshing. */
    public abstract int getContentSize();

    /** @param scaleOfLayout pull distance divided by {@link #getContentSize()} */
    public abstract void onPull(float scaleOfLayout);

    /** Pulled, but not far enough to refresh on release. */
    public abstract void pullToRefresh();

    public abstract void refreshing();

    /** Pulled far enough: releasing refreshes. */
    public abstract void releaseToRefresh();

    /** Back to the idle state. */
    public abstract void reset();

    /** @param scrollValue the container's scroll offset (negative while pulled down) */
    public abstract void headerScroll(PullToRefreshBase.Orientation scrollDirection, int scrollValue);
}
