package com.valsaro.android.ads;

import android.app.Application;

import com.valsaro.android.ads.provider.AdsDataProvider;
import com.valsaro.android.ads.provider.AdsMappingProvider;
import com.valsaro.android.ads.provider.CryptoProvider;
import com.valsaro.android.ads.provider.ExecutorProvider;
import com.valsaro.android.ads.provider.TimeCallback;

/**
 * The services the ads module needs from the app (encryption, ad data, action mapping, time and
 * threads), supplied by the app's subclass.
 */
public abstract class AdsFactory {
    protected final Application application;

    public AdsFactory(Application application) {
        this.application = application;
    }

    public abstract CryptoProvider getCryptoProvider();

    public abstract AdsDataProvider getDataProvider();

    public abstract AdsMappingProvider getMappingProvider();

    public abstract TimeCallback getTimeCallback();

    public abstract ExecutorProvider getExecutorProvider();
}
