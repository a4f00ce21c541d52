/*
 * Reports Weex page data. Performance figures go to analytics as one event, and page errors are
 * written to a named log when logging is on.
 */
package com.valsaro.minebex.weex.utils;

import android.text.TextUtils;

import com.minebex.common.analyse.Analytics;
import com.minebex.log.MinebexLog;
import com.valsaro.minebex.utils.LogConfig;

import java.util.HashMap;
import java.util.Map;

public class WeexAnalyser {

    public static void collectInfo(Map<String, Object> args) {
        // Null or empty maps send no event.
        if (args == null || args.isEmpty()) {
            return;
        }
        Analytics.getInstance().onEvent("perf_weex_performance", args);
    }


    public static void collectException(String url, String error_msg, String error_code) {
        // Both the message and the code are required; the url may be empty or null.
        if (TextUtils.isEmpty(error_msg) || TextUtils.isEmpty(error_code)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("error_code", error_code);
        map.put("error_msg", error_msg);

        // The map is written as its toString text, and only when logging is enabled and a log name
        // is set.
        if (!MinebexLog.isEnabled() || TextUtils.isEmpty(LogConfig.logName)) {
            return;
        }

        MinebexLog.getLogger(LogConfig.logName).write(map.toString());
    }
}
