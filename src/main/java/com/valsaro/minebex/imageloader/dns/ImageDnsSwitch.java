package com.valsaro.minebex.imageloader.dns;

/**
 * Whether image requests may use the HTTP-DNS resolver (remote config http_dns_type == 1).
 */
public final class ImageDnsSwitch {

    private static volatile boolean enabled;

    private ImageDnsSwitch() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
