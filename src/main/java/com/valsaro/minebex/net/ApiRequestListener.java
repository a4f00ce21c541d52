package com.valsaro.minebex.net;

/**
 * Callbacks of an API request, called on the main thread: onSuccess or onError, then onComplete.
 */
public interface ApiRequestListener<T> {
    void onSuccess(T result);

    void onError(Exception e);

    void onComplete();
}
