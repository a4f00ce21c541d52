package com.valsaro.minebex.net;

/**
 * Result of an asynchronous call: onSuccess or onFailure, then onComplete. It is a
 * {@link RequestListener}, so it can be handed to a request directly.
 */
public interface ResultCallback<T> extends RequestListener<T> {
}
