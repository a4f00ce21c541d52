/*
 * Keeps one shared logger that forwards messages, tagged "HTTPDNS", to a sink that callers
 * install. The instance is created on first use by getInstance(), and the static info/warn helpers
 * go through it. Until setLogSink is called with a non-null sink, every message is silently
 * dropped.
 */
package com.valsaro.dns.dnscache.logging;

/**
 * 日志记录
 */
public class HttpDnsLogger {
    private static HttpDnsLogger instance;

    private DnsLogSink logSink;

    private HttpDnsLogger() {

    }

    /**
     * Lazily creates the single instance, using double-checked locking so the lock is only taken
     * while the instance is still null.
     */
    public static HttpDnsLogger getInstance() {
        if (instance == null) {
            synchronized (HttpDnsLogger.class) {
                if (instance == null) {
                    instance = new HttpDnsLogger();
                }
            }
        }
        return instance;
    }

    public void setLogSink(DnsLogSink logSink) {
        this.logSink = logSink;
    }

    /**
     * Does nothing when no sink is installed, so logging before setup does not fail.
     */
    public void log(String level, String message) {
        if (logSink != null){
            logSink.log("HTTPDNS", level, message);
        }
    }

    public static void info(String message){
        getInstance().log("INFO", message);
    }

    public static void warn(String message){
        getInstance().log("WARN", message);
    }
}
