package com.valsaro.android.hbvideoplayer.util;

import android.app.Activity;

/**
 * Reads the player screen's orientation: the requested one (getState, ActivityInfo.SCREEN_ORIENTATION_*:
 * 0 landscape, 8 reverse landscape) and the current one (getDisplayMode, Configuration.ORIENTATION_*:
 * 1 portrait, 2 landscape).
 */
public class VideoPlayerHelper {

    public static int getState(Activity activity) {
        return activity.getRequestedOrientation();
    }

    public static int getDisplayMode(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
