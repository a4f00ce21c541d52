/*
 * Two Intent helpers: one flattens extras into a String map, the other starts a service without
 * letting its exceptions escape.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minebex.log.MinebexLog;

import java.util.HashMap;
import java.util.Map;

public class IntentHelper {
    public static Map<String, String> extrasToMap(Intent intent) {
        // Null, not an empty map, when there is no intent or no extras; null values are skipped
        // and the rest are stored via String.valueOf, e.g. an int 5 becomes "5".
        Map<String, String> result = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                result = new HashMap<String, String>();
                for (String key : extras.keySet()) {
                    Object obj = extras.get(key);
                    if (obj != null) {
                        result.put(key, String.valueOf(obj));
                    }
                }
            }
        }
        return result;
    }

    /**
     * 安全的启动服务
     * @param context 上下文环境
     * @param serviceIntent 服务Intent
     * @return true 启动成功
     */
    public static boolean startServiceSafely(Context context, Intent serviceIntent) {
        boolean result = false;
        if (context != null && serviceIntent != null) {
            try {
                context.startService(serviceIntent);
                result = true;
            } catch (Exception e) {
                MinebexLog.getLogger("APP_START_SERVICE").error("start service failed", e);
            }
        }
        return result;
    }
}
