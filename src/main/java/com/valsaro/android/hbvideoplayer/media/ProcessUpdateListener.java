package com.valsaro.android.hbvideoplayer.media;

/**
 * Told the playback position each time the controller refreshes its progress bar.
 */
public interface ProcessUpdateListener {
    void onProcessUpdate(long position, long duration);
}
