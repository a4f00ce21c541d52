/*
 * A lazily created singleton that steps through Task entries keyed by position in a SparseArray.
 * Each runNext call advances index and runs the task stored at that key.
 */
package com.valsaro.beishop.bdbase;

import android.util.SparseArray;

public class StepRunner {

    private SparseArray<Task> tasks;

    private int index;

    private int progress;

    private static StepRunner sInstance;

    private StepRunner() {
        index = -1;
        progress = 0;
        tasks = new SparseArray<>();
    }

    public interface Task {
        void run();
    }

    public static StepRunner getInstance() {
        if (sInstance == null) {
            synchronized (StepRunner.class) {
                if (sInstance == null) {
                    sInstance = new StepRunner();
                }
            }
        }
        return sInstance;
    }

    public void runNext() {
        // With an empty array, size()-1 is -1, so the first call already resets. Stepping past the
        // last entry also resets, and a missing key is skipped without running anything.
        if (tasks == null || index >= tasks.size() - 1) {
            reset();
            return;
        }
        index++;
        if (tasks.get(index) != null) {
            tasks.get(index).run();
        }
    }

    public void reset() {
        tasks = new SparseArray<>();
        index = -1;
        progress = 0;
    }

}
