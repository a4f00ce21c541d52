/*
 * Builds a SplashAdsLoader and asks it to load splash ads; action returns null to its caller.
 */
package com.valsaro.minebex.api;

import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.splash.ads.SplashAdsLoader;

/**
 * 启动广告调用
 */
public class SplashAdsModuleAction extends AbstractAction<Void> {

    @Override
    public Object action() {

        SplashAdsLoader loader = new SplashAdsLoader();
        loader.loadSplashAds();

        return null;
    }
}
