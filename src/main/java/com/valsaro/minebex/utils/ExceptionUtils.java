package com.valsaro.minebex.utils;

/**
 * Handles an exception the caller recovers from: it goes to the app log.
 */
public class ExceptionUtils {

    public static void handleException(Exception e) {
        AppLogger.logException("ExceptionUtils", e);
    }
}
