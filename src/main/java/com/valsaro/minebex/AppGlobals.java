/*
 * Mutable statics shared by the whole app: the Application and its context, channel, build
 * version, session flags and a foreground timestamp. initCrashReport reads appContext, so until
 * MineBexApplicationLike has set it, the context handed to the Bugly strategy is null.
 */
package com.valsaro.minebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valsaro.minebex.core.ActivityTracker;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.VersionUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Process-wide static state. application and appContext are set by MineBexApplicationLike when the
 * base context is attached, and stay null before that.
 */
public class AppGlobals {
    /**
     * Wall-clock milliseconds of the last switch to foreground, or 0 after a switch to background.
     * Only markForeground writes it.
     */
    private static long foregroundSince = 0L;
    public static Application application = null;
    public static Context appContext = null;
    public static String channel = "";
    public static String buildVersion = "";
    public static int sessionFlags = 0;

    public static Application getApplication() {
        return application;
    }

    public static void markForeground(boolean isForeground) {
        if (isForeground) {
            foregroundSince = System.currentTimeMillis();
        } else {
            foregroundSince = 0L;
        }
    }

    /**
     * Delegates to the ActivityTracker singleton and returns whatever it currently holds.
     */
    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    public static void initCrashReport() {
        try {
            // Crash reporting is set up only when AppUtils.isMainProcess returns true; other
            // processes skip all of it.
            if (AppUtils.isMainProcess()) {
                Context context = appContext;

                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setAppChannel(AppUtils.getChannel(context));
                // The version goes on the strategy only when MinebexConfig.useAppVersion is set.
                // Otherwise none is set.
                if (MinebexConfig.useAppVersion) {
                    strategy.setAppVersion(VersionUtils.getVersion());
                }
                CrashReport.initCrashReport(context, MinebexConfig.sdkKey, false, strategy);
                // The user ID is set after initCrashReport, so it applies to the
                // already-initialised reporter.
                CrashReport.setUserId(AppUtils.getUserId(context));
            }
        } catch (Throwable e) {
            // Any Throwable from the checks or the SDK is printed and swallowed, so a failed init
            // never stops the caller.
            e.printStackTrace();
        }
    }
}
