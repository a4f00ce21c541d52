package com.minebex.android.hbrouter.util;

import android.content.Context;

/**
 * Device and app facts the router checks.
 */
public class DeviceHelper {

    /** The app's version name, or "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
