/*
 * Creates named loggers that write to the Android log with their name as tag, each level gated by
 * one static flag shared by all loggers.
 */
package com.minebex.log;

import android.util.Log;

/**
 * Named loggers over the Android log; on when the app's logging is on.
 */
public class MinebexLog {
    /**
     * Shared by every logger and checked on each call.
     */
    private static boolean enabled = true;
    private final String name;

    private MinebexLog(String name) {
        this.name = name;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A new logger on each call; loggers of the same name write under the same tag.
     */
    public static MinebexLog getLogger(String name) {
        return new MinebexLog(name);
    }

    public void info(String message) {
        if (enabled) Log.i(name, message);
    }

    public void warn(String message) {
        if (enabled) Log.w(name, message);
    }

    public void error(String message) {
        if (enabled) Log.e(name, message);
    }

    public void error(String message, Throwable e) {
        if (enabled) Log.e(name, message, e);
    }

    /**
     * Logged at info level.
     */
    public void write(String message) {
        info(message);
    }
}
