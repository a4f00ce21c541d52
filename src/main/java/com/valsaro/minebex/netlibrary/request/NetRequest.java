package com.valsaro.minebex.netlibrary.request;

/**
 * Holds the callback of a multi-item network job (e.g. downloading several images before one
 * share): progress, failure, and one call for each item that is ready.
 */
public class NetRequest {

    public interface NetworkCallback {
        void onProgress(float progress);

        void onFailure();

        void onItemReady();
    }
}
