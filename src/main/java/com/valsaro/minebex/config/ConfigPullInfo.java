package com.valsaro.minebex.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How a config module is pulled: its type (e.g. "polling") and the interval in seconds.
 */
public class ConfigPullInfo {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("interval")
    public int interval;
}
