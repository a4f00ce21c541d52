package com.valsaro.weiyou;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The JVM under Robolectric has no Android native libraries: android-gif-drawable's decoder is
 * missing, as on a device without its library, so a GIF fails with UnsatisfiedLinkError.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected void __constructor__(InputStream stream) {
        throw new UnsatisfiedLinkError("no libpl_droidsonroids_gif.so on this JVM");
    }
}
