package com.valsaro.minebex.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * The network layer's cache of resolved host addresses, by host name, filled as the network client
 * resolves hosts; a host missing here is resolved by the caller some other way.
 */
public final class NetDnsCache {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    /** The system resolver, keeping each host's first address here; the network client resolves through it. */
    public static final Dns DNS = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            if (!addresses.isEmpty()) CACHE.put(hostname, addresses.get(0).getHostAddress());
            return addresses;
        }
    };

    private NetDnsCache() {
    }

    /** The cached address of the host, or null when none is cached. */
    public static String getCachedIp(String domain) {
        return domain == null ? null : CACHE.get(domain);
    }
}
