package com.valsaro.minebex.imageloader;

/**
 * Load options of a queued image: the default centre-cropped image, or a circle.
 */
public final class ImageOptions {

    public static final String DEFAULT = ImageLoadType.CENTER_CROP;
    public static final String CIRCLE = ImageLoadType.CIRCLE_CROP;

    private ImageOptions() {
    }
}
