/*
 * Keeps ad lists by ad id in a static in-memory map, and writes each list's JSON to the private
 * preferences file under the same id. Only the memory copy is read back here.
 */
package com.valsaro.minebex.ad;

import android.content.Context;

import com.valsaro.minebex.AppGlobals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaded ads by ad id, in memory and in a preferences file as their JSON.
 */
public class AdsStore {
    private static final String FILE = "minebex_ads_store";
    private static final Map<String, List<Ads>> memory = new HashMap<>();

    /**
     * Both stores are written under one lock; the preferences edit uses apply(), so the disk write
     * finishes in the background.
     */
    public static synchronized void put(String adId, List<Ads> ads, String json) {
        memory.put(adId, ads);
        AppGlobals.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(adId, json).apply();
    }

    /**
     * Reads memory only, so after clearMemory() every id returns null until put() runs again, even
     * while its JSON stays on disk.
     */
    public static synchronized List<Ads> get(String adId) {
        return memory.get(adId);
    }

    public static synchronized void clearMemory() {
        memory.clear();
    }

    public static void clearDisk() {
        AppGlobals.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
