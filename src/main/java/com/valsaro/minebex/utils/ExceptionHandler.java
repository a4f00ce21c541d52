package com.valsaro.minebex.utils;

/**
 * Reports a caught exception to the app log.
 */
public class ExceptionHandler {

    public static void handle(Throwable e) {
        AppLogger.logException("ExceptionHandler", e);
    }
}
