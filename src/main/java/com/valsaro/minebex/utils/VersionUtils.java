/*
 * Reads the version name through AppUtils, using the global application object.
 */
package com.valsaro.minebex.utils;

import com.valsaro.minebex.AppGlobals;

/**
 * The app's version name.
 */
public class VersionUtils {

    public static String getVersion() {
        return AppUtils.getVersionName(AppGlobals.getApplication());
    }
}
