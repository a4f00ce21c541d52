package com.valsaro.minebex.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses JSON text into the given type with Gson.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
