package com.valsaro.minebex.utils;

import android.app.Activity;

import com.valsaro.minebex.AppGlobals;

/**
 * Leaves the app: closes every screen of the task and ends the process.
 */
public class AppExitUtils {

    public static void exitApp() {
        Activity activity = AppGlobals.getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
