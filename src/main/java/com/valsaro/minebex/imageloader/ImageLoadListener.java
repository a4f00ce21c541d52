package com.valsaro.minebex.imageloader;

import android.view.View;

/**
 * Callbacks of one image request started through {@link ImageRequestBuilder#start()}. They run on
 * the main thread; the view is the target view, or null for a load without one.
 */
public interface ImageLoadListener {

    void onLoadStarted(View view);

    /**
     * @param url    the requested url
     * @param reason why the load failed
     */
    void onLoadFailed(View view, String url, String reason);

    /**
     * @param url    the requested url
     * @param result the decoded image, a {@link android.graphics.Bitmap}
     */
    void onLoadSuccessed(View view, String url, Object result);
}
