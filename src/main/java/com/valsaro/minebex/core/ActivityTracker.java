/*
 * Keeps a weak reference to the activity most recently created or resumed, and a count of
 * activities started but not yet stopped. Both change only through the lifecycle callbacks of the
 * Application this singleton is registered on.
 */
package com.valsaro.minebex.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one on top, and whether any is started (app in foreground).
 * Registered on the Application at process start.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * A weak reference, so holding the top activity does not keep it in memory; get() gives null
     * once it is collected or cleared.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private int started = 0;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public boolean isAppForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no counted start, such as an activity started before
        // registration, cannot push the count below zero.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held; destroying a background
        // activity leaves current unchanged.
        if (current.get() == activity) current = new WeakReference<>(null);
    }
}
