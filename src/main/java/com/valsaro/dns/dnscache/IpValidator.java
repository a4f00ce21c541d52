/*
 * Tells an IP address literal from other text using two regular expressions; IPv6 is tried only
 * when the string has a colon.
 */
package com.valsaro.dns.dnscache;

import java.util.regex.Pattern;

/**
 * Tells whether a string is an IPv4 or IPv6 address literal.
 */
public final class IpValidator {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+(:(\\d{1,3}\\.){3}\\d{1,3})?$");

    private IpValidator() {
    }

    public static boolean isValidIp(String ip) {
        if (ip == null || ip.isEmpty()) return false;
        // A bare hex string such as "abcd" has no colon, so it fails both checks.
        return IPV4.matcher(ip).matches() || (ip.indexOf(':') >= 0 && IPV6.matcher(ip).matches());
    }
}
