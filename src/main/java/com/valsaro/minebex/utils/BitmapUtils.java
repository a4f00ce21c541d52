package com.valsaro.minebex.utils;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding sizes.
 */
public class BitmapUtils {

    /**
     * The power-of-two sample size that keeps a decoded image within maxNumOfPixels pixels and
     * its shorter side at least minSideLength (-1: no limit).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength < 0 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = upper < lower ? lower : (maxNumOfPixels < 0 && minSideLength < 0 ? 1 : (minSideLength < 0 ? lower : upper));
        int sample = 1;
        while (sample < size) sample <<= 1;
        return sample;
    }
}
