package com.valsaro.minebex.utils;

import android.util.Log;

/**
 * Logging switches and helpers.
 */
public class AppLogger {

    /**
     * Denote a write for all Logger calls. Setting this to false essentially
     * turns off all log writing for the entire application.
     */
    public static boolean enabled = true;

    /**
     * Only enabled is read by the methods below. These flags are not read in this class.
     */
    public static boolean debugMode = false;

    public static String tag = "";

    public static String prefix = "";

    public static boolean errorLogging = false;

    public static boolean warnLogging = false;

    public static boolean infoLogging = false;

    public static boolean releaseMode = false;

    public static boolean crashReporting = false;

    public static boolean networkLogging = false;

    public static boolean traceEnabled = false;

    /** Debug build: analytics go to the test endpoints. */
    public static boolean debug = false;
    public static boolean isDebug = false;
    /** Analytics go to the apollo test endpoint. */
    public static boolean apolloTest = false;
    /** Developer mode for choosing the HTTP-DNS server type, and the choice (true: type 1). */
    public static boolean httpDnsDevMode = false;
    public static boolean httpDnsDevOption = false;

    /**
     * Each method returns Log's result (bytes written), or 0 when logging is disabled.
     */
    public static int info(String TAG, String message) {
        int ret = 0;
        if (enabled) {
            ret = Log.i(TAG, message);
        }
        return ret;
    }

    public static int debug(String TAG, String message) {
        int ret = 0;
        if (enabled) {
            ret = Log.d(TAG, message);
        }
        return ret;
    }

    public static int error(String TAG, String message) {
        int ret = 0;
        if (enabled) {
            ret = Log.e(TAG, message);
        }
        return ret;
    }

    /**
     * Logs the whole stack trace as a single error message.
     */
    public static int logException(String TAG, Throwable throwable) {
        int ret = 0;
        if (enabled) {
            String message = Log.getStackTraceString(throwable);
            ret = Log.e(TAG, message);
        }
        return ret;
    }

    public static int warn(String TAG, String message) {
        int ret = 0;
        if (enabled) {
            ret = Log.w(TAG, message);
        }
        return ret;
    }
}
