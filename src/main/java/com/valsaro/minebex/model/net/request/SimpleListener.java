package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.net.RequestListener;

/**
 * Request listener where only onSuccess must be written; completion and errors are ignored
 * unless overridden.
 */
public abstract class SimpleListener<T> implements RequestListener<T> {

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Exception e) {
    }
}
