package com.valsaro.minebex.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do on close
        }
    }
}
