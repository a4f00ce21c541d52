package com.valsaro.minebex.net;

/**
 * The usual request listener. Some callers name the error callback onFailure; by default onError
 * forwards to it.
 */
public interface RequestListener<T> extends ApiRequestListener<T> {

    @Override
    default void onError(Exception e) {
        onFailure(e);
    }

    default void onFailure(Exception e) {
    }
}
