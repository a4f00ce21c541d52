package com.valsaro.minebex.util;

import org.json.JSONObject;

/**
 * Parameters of one Weex poster snapshot (see HybridActionGenerateWeexSnapshot), read from the
 * action's JSON: url, timeout (ms), delay (ms), cacheDisabled and base64.
 */
public class WXSnapshotModel {
    /** Time allowed for the whole snapshot before error 21. */
    public static final long DEFAULT_TIMEOUT = 10000;

    /** Template url. */
    public String url;
    /** Milliseconds before the action gives up with error 21. */
    public long timeout = DEFAULT_TIMEOUT;
    /** Delay in ms between the poster's layout and taking the snapshot; 0 takes it at once. */
    public int delay;
    /** Skips the hybrid disk cache of the template. */
    public boolean cacheDisabled;
    /** Whether the result also carries the image as base64. */
    public boolean base64;
    /** Template text the image is made from; names the cached image. */
    public String cacheContent;

    public static WXSnapshotModel fromJson(JSONObject json) {
        WXSnapshotModel model = new WXSnapshotModel();
        if (json != null) {
            model.url = json.optString("url", null);
            model.timeout = json.optLong("timeout", DEFAULT_TIMEOUT);
            model.delay = json.optInt("delay", 0);
            model.cacheDisabled = json.optBoolean("cacheDisabled", false);
            model.base64 = json.optBoolean("base64", false);
        }
        return model;
    }

    public String url() {
        return url;
    }

    public boolean needsBase64() {
        return base64;
    }
}
