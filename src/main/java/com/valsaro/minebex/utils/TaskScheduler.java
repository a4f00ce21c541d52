package com.valsaro.minebex.utils;

import android.os.Handler;
import android.os.Looper;

import com.valsaro.minebex.core.TaskExecutor;

/**
 * Runs periodic tasks from the main thread's clock: each added task runs every interval (never
 * more often than its minimum interval), on the main thread or on the background pool.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return instance;
    }

    /** Schedules the task (again, if it was already scheduled): at once when it runs at start. */
    public void addTask(final PeriodicTask task) {
        handler.removeCallbacks(task.tick);
        task.scheduler = this;
        if (task.runAtStart) {
            handler.post(task.tick);
        } else {
            handler.postDelayed(task.tick, task.period());
        }
    }

    /** A named task run every intervalMillis, at least minIntervalMillis apart. */
    public static class PeriodicTask {
        final String name;
        final Runnable runnable;
        final long intervalMillis;
        final long minIntervalMillis;
        final boolean runAtStart;
        final boolean inBackground;
        TaskScheduler scheduler;

        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (inBackground) {
                    TaskExecutor.getInstance().execute(runnable);
                } else {
                    runnable.run();
                }
                scheduler.handler.postDelayed(this, period());
            }
        };

        public PeriodicTask(String name, Runnable runnable, long intervalMillis, long minIntervalMillis,
                            boolean runAtStart, boolean inBackground) {
            this.name = name;
            this.runnable = runnable;
            this.intervalMillis = intervalMillis;
            this.minIntervalMillis = minIntervalMillis;
            this.runAtStart = runAtStart;
            this.inBackground = inBackground;
        }

        long period() {
            return Math.max(intervalMillis, minIntervalMillis);
        }
    }
}
