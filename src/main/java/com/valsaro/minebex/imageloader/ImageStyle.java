package com.valsaro.minebex.imageloader;

/**
 * Display styles of a queued image: an avatar is circle-cropped, a CDN image loads as it is.
 */
public final class ImageStyle {

    public static final String AVATAR = ImageLoadType.CIRCLE_CROP;
    public static final String CDN = "cdn";

    private ImageStyle() {
    }
}
