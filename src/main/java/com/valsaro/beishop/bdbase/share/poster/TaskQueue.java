/*
 * Runs queued tasks one at a time in insertion order and collects their results for a single
 * callback. runNext executes the head task with its stored param. A success appends the result,
 * removes that task and starts the next one. A failure reports onFailed and leaves the queue
 * stopped, with the failed task still at its head. Once the queue is empty, onSuccess receives the
 * collected results.
 */
package com.valsaro.beishop.bdbase.share.poster;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 遍历所有Task, 回调Result<br>
 * 支持仅保存Task一个参数
 */

public class TaskQueue<Param, Result> {

    private LinkedList<Task<Param, Result>> tasks = new LinkedList<>();
    private List<Result> results = new ArrayList<>(0);
    private Callback<Result> listener;

    public void setListener(Callback<Result> listener) {
        this.listener = listener;
    }

    public void addTask(Task<Param, Result> task) {
        this.tasks.add(task);
    }

    public void runNext() {
        // isFinished also fires listener.onSuccess, so calling runNext on an empty queue reports
        // success at once with whatever results have been collected so far.
        if (isFinished()) return;
        final Task<Param, Result> task = tasks.get(0);
        task.setCallback(new Task.TaskCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                results.add(result);
                removeTask(task);
            }

            @Override
            public void onFailed() {
                // The failed task is neither removed nor retried, so later tasks never run unless
                // runNext is called again.
                if (null != listener) {
                    listener.onFailed();
                }
            }
        });
        task.execute(task.param);
    }

    public int size() {
        return tasks.size();
    }

    private void removeTask(Task<Param, Result> task) {
        // If the queue is now empty, isFinished delivers the results and runNext is skipped, so
        // onSuccess fires once when the last task completes.
        tasks.remove(task);
        if (isFinished()) return;

        runNext();
    }

    /**
     * 任务全部完成后, 回调任务结果
     *
     * @return 是否全部完成
     */
    private boolean isFinished() {
        if (tasks.size() == 0) {
            if (null != listener) listener.onSuccess(results);
            return true;
        }
        return false;
    }

    public interface Callback<Result> {
        void onSuccess(List<Result> results);

        void onFailed();
    }

    public abstract static class Task<Param, Result> {

        private TaskCallback<Result> callback;

        protected Param param;

        public Task(Param param) {
            this.param = param;
        }

        public abstract void execute(Param param);

        /**
         * Subclasses report completion from execute through onResult or onFailed; both calls are
         * ignored until the queue has set a callback.
         */
        public final void onResult(Result result) {
            if (null != callback) callback.onSuccess(result);
        }

        public final void onFailed() {
            if (null != callback) callback.onFailed();
        }

        void setCallback(TaskCallback<Result> callback) {
            this.callback = callback;
        }

        private interface TaskCallback<Result> {
            void onSuccess(Result result);

            void onFailed();
        }
    }
}
