package com.valsaro.android.hbhybrid;

/**
 * Answer of a HybridAction to its caller: an error, or null and the result.
 */
public interface ActionCallback {
    void actionDidFinish(HybridActionError error, Object result);
}
