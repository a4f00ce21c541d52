package com.valsaro.android.hbvideoplayer.media;

/**
 * Told when the player starts and stops waiting for data.
 */
public interface BufferingStatusListener {
    void onBufferingStart();

    void onBufferingEnd();
}
