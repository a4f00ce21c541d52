/*
 * Runs short tasks on one shared pool of four fixed threads. execute and getExecutor both reach
 * that same pool, so tasks beyond four wait in its queue.
 */
package com.valsaro.minebex.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads for short tasks.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return instance.executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
