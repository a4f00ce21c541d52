/*
 * Picks the Xiaomi push app ID and key by the running package name and keeps each choice in a
 * static field. A null context, or a package matching neither branch, returns whatever value the
 * field last held, which starts as the first pair.
 */
package com.valsaro.android.uranus.xm;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.BuildConfig;

class XiaomiAppConfig {

    private static String appId = "XIAOMI_APP_ID_1";
    private static String appKey = "XIAOMI_APP_KEY_1";

    static String getAppId(Context context) {
        if (context == null)
            return appId;

        String packageName = context.getPackageName();
        // The literal is the receiver, so this matches whenever the package name is a suffix of
        // it, not only on equality. getAppKey below compares with equals instead.
        if ("com.valsaro.minebex".endsWith(packageName)) {
            appId = "XIAOMI_APP_ID_1";
        } else if ("com.obterel.yuerbao".endsWith(packageName)) {
            appId = "XIAOMI_APP_ID_2";
        }

        if (BuildConfig.DEBUG) {
            Log.d("HBUranus", "[XIAOMI] appId: " + appId);
        }

        return appId;
    }

    static String getAppKey(Context context) {
        if (context == null)
            return appKey;

        String packageName = context.getPackageName();
        if ("com.valsaro.minebex".equals(packageName)) {
            appKey = "XIAOMI_APP_KEY_1";
        } else if ("com.obterel.yuerbao".equals(packageName)) {
            appKey = "XIAOMI_APP_KEY_2";
        }

        if (BuildConfig.DEBUG) {
            Log.d("HBUranus", "[XIAOMI] appKey: " + appKey);
        }

        return appKey;
    }
}
