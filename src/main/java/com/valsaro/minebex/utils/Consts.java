package com.valsaro.minebex.utils;

import android.os.Environment;

import com.valsaro.minebex.MinebexConfig;

/**
 * File locations and app keys shared across the app.
 */
public class Consts {
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/minebex/";
    public static final String CACHE_DIR = APP_DIR + "cache/";
    public static final String IMAGE_CACHE_DIR = CACHE_DIR + "image/";
    public static final String TEMP_FILE_DIR = APP_DIR + "temp/";
    /** Push credentials are given by the push vendor; placeholders until the app has its own. */
    public static final String OPPO_APP_KEY = "OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "OPPO_APP_SECRET";

    public static String getWxAppId() {
        return MinebexConfig.wxAppId;
    }
}
