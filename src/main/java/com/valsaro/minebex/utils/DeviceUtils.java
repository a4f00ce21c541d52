/*
 * Device facts for analytics: the device id, channel and version name come straight from AppUtils,
 * and only isMiui is worked out here, from the build's manufacturer string.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device facts for analytics.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return AppUtils.getDeviceId(context);
    }

    public static String getChannel(Context context) {
        return AppUtils.getChannel(context);
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * The manufacturer string is matched ignoring case, so any capitalisation the device reports
     * still counts.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
