package com.valsaro.android.ads.provider;

/** Told the ads module's current time. */
public interface TimeCallback {
    void onTimeUpdate(long min);
}
