package com.valsaro.minebex.imageloader;

/**
 * CDN url suffixes for poster images: 640 wide pictures, head icons and brand avatars.
 */
public final class ImageUrlUtil {

    public static final String urlSuffix640 = "!640x640.jpg";
    public static final String urlSuffixHeadIcon = "!160x160.jpg";
    public static final String urlSuffixBrandAvatar = "!200x200.jpg";

    private ImageUrlUtil() {
    }
}
