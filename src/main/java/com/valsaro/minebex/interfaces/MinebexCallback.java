package com.valsaro.minebex.interfaces;

/**
 * A screen with a pull-to-refresh page that a hybrid action may switch off.
 */
public interface MinebexCallback {
    void disablePullToRefresh();
}
