package com.valsaro.minebex.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.Map;

/**
 * Entry point of the app's image loading, backed by Glide: {@code ImageLoader.with(ctx).load(url)}
 * returns an {@link ImageRequestBuilder} that shows the image in a view, hands it to a listener or
 * returns it synchronously.
 */
public final class ImageLoader {

    private static volatile boolean webpEnabled;
    private static volatile Map<String, Object> webpConfig;

    private ImageLoader() {
    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(context, null);
    }

    /** Loads into views are tied to the fragment's lifecycle. */
    public static ImageRequestBuilder with(Fragment fragment) {
        return new ImageRequestBuilder(fragment.getContext(), fragment);
    }

    /** Drops the decoded images held in memory. Main thread only. */
    public static void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Records the remote "use WebP" switch. Glide decodes WebP by itself, so nothing else changes
     * in decoding.
     */
    public static void setWebpEnabled(boolean enabled) {
        webpEnabled = enabled;
    }

    /** Records the remote WebP settings (the "webp" block of the app config), may be null. */
    public static void setWebpConfig(Map<String, Object> config) {
        webpConfig = config;
    }
}
