package com.valsaro.minebex.imageloader;

/**
 * Loader options by use: a product image is centre-cropped, an avatar is circle-cropped.
 */
public final class ImageLoaderOptions {

    public static final String PRODUCT_IMAGE = ImageLoadType.CENTER_CROP;
    public static final String AVATAR = ImageLoadType.CIRCLE_CROP;

    private ImageLoaderOptions() {
    }
}
