package com.valsaro.dns.dnscache;

/**
 * One resolved address of a host: the raw address bytes (4 for IPv4, 16 for IPv6).
 */
public class DnsRecord {
    public final byte[] address;

    public DnsRecord(byte[] address) {
        this.address = address;
    }
}
