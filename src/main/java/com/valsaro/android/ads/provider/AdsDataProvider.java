package com.valsaro.android.ads.provider;

import com.valsaro.android.ads.AdsResult;

/** Fetches the ads of some ad ids as JSON, parses one ad, and receives the loaded ads. */
public interface AdsDataProvider {
    void onAdsLoaded(AdsResult ads);

    Object parse(String json);

    String request(int[] adIds);
}
