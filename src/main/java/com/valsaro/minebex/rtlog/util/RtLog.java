/*
 * Writes debug messages under the tag "RtLog" only while DEBUG is true, otherwise returns 0.
 */
package com.valsaro.minebex.rtlog.util;

import android.util.Log;

/**
 * 日志输出
 *
 */
public final class RtLog {
    private static boolean DEBUG = false;

    /**
     * debug日志
     */
    public static int debug(String msg) {
    	if(DEBUG)
    		return Log.d("RtLog", msg);

        return 0;
    }
}
