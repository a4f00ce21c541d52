package com.valsaro.android.hbvideoplayer.media;

/**
 * Takes over the controller's play/pause button: when set, the controller leaves playback to it.
 */
public interface ButtonClickListener {
    void onPlayClick();

    void onPauseClick();
}
