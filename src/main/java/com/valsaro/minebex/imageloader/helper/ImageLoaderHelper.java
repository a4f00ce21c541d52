package com.valsaro.minebex.imageloader.helper;

/**
 * Process-wide image loader settings pushed from remote config.
 */
public final class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    private volatile boolean frameSkipCheck;

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    /** Turns on the host-switch check (remote config open_host_switch). */
    public void setFrameSkipCheck(boolean check) {
        frameSkipCheck = check;
    }
}
