package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.WeiyouLoadingLayout;

/**
 * The app's pull-to-refresh header (arrow, then progress while refreshing), used by the Weex
 * refresh component.
 */
public class MineBexPtrLoadingLayout extends WeiyouLoadingLayout {

    public MineBexPtrLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                   PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
    }
}
