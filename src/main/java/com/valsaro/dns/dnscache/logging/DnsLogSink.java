package com.valsaro.dns.dnscache.logging;

/**
 * Where HttpDnsLogger writes its lines: a tag ("HTTPDNS"), a level ("INFO", "WARN") and the message.
 */
public interface DnsLogSink {
    void log(String tag, String level, String message);
}
