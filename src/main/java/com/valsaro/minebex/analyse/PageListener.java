package com.valsaro.minebex.analyse;

/**
 * Told when a tracked page starts (is shown) and stops (is left).
 */
public interface PageListener {
    void onPageStart(PageInfo pageInfo);

    void onPageStop(PageInfo pageInfo);
}
