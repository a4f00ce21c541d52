package com.valsaro.minebex.netlibrary.log;

import com.valsaro.minebex.utils.AppLogger;

/**
 * The network library's own log: call tracing, pool and status lines, written as debug lines
 * through AppLogger (so they follow its enabled switch).
 */
public final class NetLog {
    public static int debug(String tag, String msg) {
        return AppLogger.debug(tag, msg);
    }

    public static int log(String tag, String msg) {
        return AppLogger.debug(tag, msg);
    }
}
