package com.valsaro.minebex.utils;

/**
 * Logs an error that the caller recovers from.
 */
public class ErrorLogger {

    public static void logError(Throwable e) {
        AppLogger.logException("ErrorLogger", e);
    }
}
