package com.valsaro.minebex.ad;

import com.valsaro.android.ads.AdsResult;

/**
 * Posted on the EventBus when the ads module has loaded ads.
 */
public class AdsLoadedEvent {
    public final AdsResult ads;

    public AdsLoadedEvent(AdsResult ads) {
        this.ads = ads;
    }
}
