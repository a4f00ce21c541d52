/*
 * Serializes objects to JSON text through one shared Gson with default settings.
 */
package com.minebex.android.hbrouter.util;

import com.google.gson.Gson;

/**
 * Objects to JSON text.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
