package com.valsaro.minebex.imageloader;

/**
 * Names of the display transforms a queued image can ask for; each matches the
 * {@link ImageRequestBuilder} method of the same meaning.
 */
public final class ImageLoadType {

    public static final String CENTER_CROP = "center_crop";
    public static final String CIRCLE_CROP = "circle_crop";
    public static final String CENTER_INSIDE = "center_inside";
    public static final String FIT_CENTER = "fit_center";
    public static final String ROUNDED_CORNERS = "rounded_corners";
    public static final String BLUR = "blur";
    public static final String GRAYSCALE = "grayscale";
    public static final String NO_PLACEHOLDER = "no_placeholder";

    private ImageLoadType() {
    }
}
