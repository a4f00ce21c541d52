package com.valsaro.android.ads;

/**
 * Ads loaded by the ads module, as handed to the app's data provider.
 */
public class AdsResult {
}
