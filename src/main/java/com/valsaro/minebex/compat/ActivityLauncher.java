/*
 * Starts an activity and replaces the default transition with push_left_in for the new screen and
 * hold for the caller, printing and swallowing any Exception from either call.
 */
package com.valsaro.minebex.compat;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {
    public static void startActivityWithAnimation(Activity act, Intent intent) {
        try {
            act.startActivity(intent);
            act.overridePendingTransition(com.valsaro.minebex.base.R.anim.push_left_in,
                    com.valsaro.minebex.base.R.anim.hold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
