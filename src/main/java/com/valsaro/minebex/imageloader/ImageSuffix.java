package com.valsaro.minebex.imageloader;

/**
 * CDN size suffixes a queued image may ask for (small, middle and large renditions).
 */
public final class ImageSuffix {

    public static final String SMALL = "!320x320.jpg";
    public static final String MIDDLE = "!480x480.jpg";
    public static final String LARGE = "!800x800.jpg";

    private ImageSuffix() {
    }
}
