/*
 * Records every created activity in a list of weak references, oldest first, and drops entries
 * when they are destroyed. finishOlderActivities walks that list from newest to oldest, finishing
 * the given activity and then each older live one until it meets a BaseActivity marked as cursor;
 * activities newer than the given one stay open.
 */
package com.valsaro.minebex.activitystack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valsaro.minebex.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * 关闭传入的起点页面及其之前打开的页面，遇到标记为cursor的页面时停止（最底部的页面不会被关闭）。
 * 此方法简单，但是需要知道被关闭的起点页面
 */
public final class ActivityFinisher {
    private static List<WeakReference<Activity>> activityRefs = new ArrayList<>();
    private static AtomicInteger counter = new AtomicInteger(0);

    /** Keeps the open pages in creation order (oldest first); called once when the process starts. */
    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityRefs.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Walks backwards so removals do not shift entries still to be visited, and also
                // prunes references whose activity was already collected.
                for (int i = activityRefs.size() - 1; i >= 0; i--) {
                    Activity a = activityRefs.get(i).get();
                    if (a == null || a == activity) activityRefs.remove(i);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static void finishOlderActivities(Context context) {
        if (context != null) {
            boolean isPassed = false;
            int size = activityRefs.size();
            // Stops before index 0, so the oldest activity is never finished; with [A, B, C as
            // cursor, D, E] and D as context, E is skipped, D is finished, and C ends the loop,
            // leaving A, B, C and E open.
            for (int i = size - 1; i > 0; i--) {
                Activity activity = activityRefs.get(i).get();
                if (activity == context) {
                    isPassed = true;
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                } else if (isPassed && activity != null && !activity.isFinishing()) {
                    if (i != size - 1 && activity instanceof BaseActivity
                            && ((BaseActivity) activity).isCursor())
                        break;
                    activity.overridePendingTransition(0, 0);
                    activity.finish();

                }
            }
        }

    }

}
