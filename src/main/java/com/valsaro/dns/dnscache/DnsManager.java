package com.valsaro.dns.dnscache;

import com.valsaro.dns.dnscache.logging.HttpDnsLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves host names to address records through the system resolver, logging each lookup and
 * failure to the HTTP-DNS log.
 */
public class DnsManager {
    private static final DnsManager instance = new DnsManager();

    public static DnsManager getInstance() {
        return instance;
    }

    /** The host's addresses, in resolver order; an empty array when it does not resolve. */
    public DnsRecord[] lookup(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            DnsRecord[] records = new DnsRecord[addresses.length];
            StringBuilder ips = new StringBuilder();
            for (int i = 0; i < addresses.length; i++) {
                records[i] = new DnsRecord(addresses[i].getAddress());
                ips.append(i == 0 ? "" : ",").append(addresses[i].getHostAddress());
            }
            HttpDnsLogger.info("lookup " + host + " -> " + ips);
            return records;
        } catch (UnknownHostException e) {
            HttpDnsLogger.warn("lookup " + host + " failed: " + e.getMessage());
            return new DnsRecord[0];
        }
    }
}
