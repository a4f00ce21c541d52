package com.valsaro.minebex.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network layer's cache of resolved host addresses, by host name. Lookups only read it, so a
 * host missing here is resolved by the caller some other way.
 */
public final class NetDnsCache {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private NetDnsCache() {
    }

    /** The cached address of the host, or null when none is cached. */
    public static String getCachedIp(String domain) {
        return domain == null ? null : CACHE.get(domain);
    }
}
