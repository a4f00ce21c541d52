package com.valsaro.android.uranus;

/**
 * Process-wide switches of the push module. {@code debug} turns on the channels' error and result
 * logs; {@code enabled} is set by the app before starting push.
 */
public class Config {
    public static boolean debug = BuildConfig.DEBUG;
    public static boolean enabled = true;
}
