package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * Strings in a named preferences file; absent keys read as null.
 */
public class SharedPrefsUtils {

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
