package com.valsaro.minebex.utils;

/**
 * Names of the app's MinebexLog loggers.
 */
public class LogConfig {
    /** Logger that Weex page errors are written to. */
    public static String logName = "WeexInfo";
}
