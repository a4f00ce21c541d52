/*
 * Builds the request for `beidian.app.ads.get` with a fixed ad slot parameter; `SplashAdsLoader`
 * sends it and receives a parsed `SplashAds`.
 */
package com.valsaro.minebex.splash.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.splash.model.SplashAds;

/**
 * 获取闪屏广告
 */
public class GetMartShowDynamicAdsRequest extends BaseApiRequest<SplashAds> {

    public GetMartShowDynamicAdsRequest() {
        setApiMethod("beidian.app.ads.get");
        mUrlParams.put("ad_id", "17");//广告位ID
    }
}
