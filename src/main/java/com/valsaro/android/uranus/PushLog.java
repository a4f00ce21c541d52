package com.valsaro.android.uranus;

import android.util.Log;

/**
 * Log of the push channels' asynchronous results, written under the "HBUranus" tag when
 * {@link Config#debug} is set.
 */
public class PushLog {
    public static void log(String msg) {
        if (Config.debug) {
            Log.d("HBUranus", msg);
        }
    }
}
