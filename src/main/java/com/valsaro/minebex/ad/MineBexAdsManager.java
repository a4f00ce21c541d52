package com.valsaro.minebex.ad;

/**
 * Keeps the loaded ads current: a user change drops them so the next show loads the new user's.
 */
public class MineBexAdsManager {
    private static final MineBexAdsManager instance = new MineBexAdsManager();

    public static MineBexAdsManager getInstance() {
        return instance;
    }

    public void refresh() {
        AdsStore.clearMemory();
    }
}
