package com.valsaro.dns.dnscache;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address helpers for DNS records.
 */
public final class IpUtils {
    /** The textual form of raw address bytes, or null when they are no address. */
    public static String toIpString(byte[] address) {
        try {
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
