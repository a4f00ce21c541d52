package com.valsaro.minebex.utils;

import android.graphics.Bitmap;

/**
 * Image helpers for web pages.
 */
public class ImageUtils {
    private static Bitmap placeholder;

    /** A 1x1 transparent bitmap, given to the WebView as the favicon of a page that has none. */
    public static synchronized Bitmap getPlaceholderBitmap() {
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return placeholder;
    }
}
