package com.valsaro.minebex.imageloader.dns;

import java.net.InetAddress;

/**
 * Resolves an image host the way the image library does: through the system resolver.
 */
public final class ImageLibResolver {

    private ImageLibResolver() {
    }

    /**
     * @return the host's first address, or null when it cannot be resolved (also when called on
     * the main thread, where network access is refused)
     */
    public static String resolveIp(String domain) {
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
