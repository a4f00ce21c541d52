package com.valsaro.minebex.analyse;

import android.util.Log;

/**
 * The log of the automatic tracking (view binding, clicks, list show): writes each line to the
 * Android log under the given tag.
 */
public class AutoDataLogger {
    private static final AutoDataLogger instance = new AutoDataLogger();

    public static AutoDataLogger getInstance() {
        return instance;
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
