package com.minebex.common.analyse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns event params given as JSON text into a map (nested objects become maps, numbers doubles).
 */
public final class ParamsUtils {

    private ParamsUtils() {
    }

    /** The JSON object as a map; an empty map for empty or null JSON. */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }
}
