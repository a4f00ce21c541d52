package com.valsaro.minebex.util;

import com.minebex.common.analyse.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an error event to analytics, its params given as key, value, key, value, ...
 */
public class ErrorTracker {

    /** Sent as event "event_error"; "e_name" names the error. A trailing key without a value is dropped. */
    public static void report(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Analytics.getInstance().onEvent("event_error", params);
    }
}
