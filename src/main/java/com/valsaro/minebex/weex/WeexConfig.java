/*
 * Remote switches that Gson fills from the JSON keys in @SerializedName; the initializers supply
 * defaults for absent keys, and the fragment reads mDisableWeex and mLogEnable.
 */
package com.valsaro.minebex.weex;

import com.google.gson.annotations.SerializedName;

public class WeexConfig {

    @SerializedName("weex_fallback_enabled_global")
    public int mDisableWeex = 0;

    @SerializedName("perf_apd_log_enable")
    public int mLogEnable = 1;

    @SerializedName("weex_cache_disabled")
    public int mDisableCache;

    @SerializedName("weex_snapshot_clean")
    public int mCleanSnapshot = 0;

    @SerializedName("weex_snapshot_delay")
    public int mPostDelay = 100;
}
