package com.valsaro.android.ads.provider;

import java.util.List;

/** The app's mapping of ad types, as a list. */
public interface AdsMappingProvider {
    List<Object> getMapping();
}
