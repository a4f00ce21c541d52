package com.valsaro.minebex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers. Server times are local times shifted by the offset to the server's clock, in
 * seconds; the offset stays 0 until a server reply sets it.
 */
public class DateUtils {
    private static long serverTimeOffset = 0L;

    /** Starts with no known offset. */
    public static void init() {
        serverTimeOffset = 0L;
    }

    public static long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public static void setServerTimeOffset(long seconds) {
        serverTimeOffset = seconds;
    }

    /** Server time in milliseconds, plus delta milliseconds. */
    public static long getServerTime(long delta) {
        return System.currentTimeMillis() + serverTimeOffset * 1000L + delta;
    }

    /** Server time in seconds, plus delta seconds. */
    public static long getTimestamp(long delta) {
        return System.currentTimeMillis() / 1000L + serverTimeOffset + delta;
    }

    /** Current server time in seconds. */
    public static long getCurrentTime() {
        return getTimestamp(0L);
    }

    /** Current server time in seconds, plus delta seconds. */
    public static long getCurrentTime(long delta) {
        return getTimestamp(delta);
    }

    /** Seconds from now (server time) to the given time in seconds; negative in the future. */
    public static long diffToNow(long seconds) {
        return getCurrentTime() - seconds;
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** RFC 1123 date of now, as HTTP headers carry it. */
    public static String getHttpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
