package com.valsaro.android.hbvideoplayer.media;

/**
 * Told when the controller's control bar appears or hides.
 */
public interface ControllerStatusListener {
    void onHide();

    void onShow();
}
