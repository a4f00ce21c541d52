package com.minebex.common.analyse;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns event params given as JSON text into a map (nested objects become maps; numbers
 * stay as sent: whole numbers longs, others doubles).
 */
public final class ParamsUtils {

    private ParamsUtils() {
    }

    /** The JSON object as a map; an empty map for empty or null JSON. */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }
}
