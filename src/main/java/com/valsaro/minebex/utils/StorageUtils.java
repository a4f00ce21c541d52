package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * Strings kept in a named private store (a SharedPreferences file of that name), apart from the
 * app's default preferences.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
