/*
 * Reads a flag from ConfigManager and, when it is true, wipes the ad store from memory and disk; a
 * missing manager or config leaves the cache alone.
 */
package com.valsaro.minebex.compat.ad;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.AdsStore;
import com.valsaro.minebex.config.ConfigManager;

public class ClearAdsCacheConfig {

    /**
     * Bound to the JSON key clear_ads_cache, the flag stays false unless the config sets it.
     */
    @SerializedName("clear_ads_cache")
    private boolean clearAdsCache = false;

    public boolean isClearAdsCache() {
        return clearAdsCache;
    }

    public static void clearAdsCacheIfNeeded() {
        ConfigManager configManager = ConfigManager.getInstance();

        if (configManager == null) {
            return;
        }

        ClearAdsCacheConfig config = configManager.getConfig(ClearAdsCacheConfig.class);

        if (config == null) {
            return;
        }

        if (config.isClearAdsCache()) {
            AdsStore.clearMemory();
            AdsStore.clearDisk();
        }
    }

}
