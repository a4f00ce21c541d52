package com.valsaro.minebex.utils;

import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * The typeface of page titles: bold system font.
 */
public class FontUtils {

    public static Typeface getTypeface(Resources resources) {
        return Typeface.DEFAULT_BOLD;
    }
}
