package com.valsaro.minebex.interfaces;

/**
 * A page whose pull-to-refresh a hybrid action may switch off; the name WXDevActivity uses for
 * {@link MinebexCallback}'s job.
 */
public interface PageCallback {
    void disablePullToRefresh();
}
