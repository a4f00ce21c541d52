package com.valsaro.minebex;

import com.valsaro.minebex.interfaces.MinebexCallback;

/**
 * Extends MinebexCallback with one no-argument notice, onInitialized.
 */
public interface MinebexInitCallback extends MinebexCallback {
    void onInitialized();
}
