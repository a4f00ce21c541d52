package com.valsaro.minebex.utils;

import android.util.Log;

/**
 * Handles an exception a request reported: logs it with its stack trace.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handleException(Exception e) {
        Log.e("ErrorHandler", String.valueOf(e), e);
    }
}
