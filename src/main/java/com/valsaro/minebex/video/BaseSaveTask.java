/*
 * Saves a list of remote files one after another on a background thread and reports start and
 * overall success to a callback. setSaveList turns URL strings into SaveFileModel entries, and
 * start queues one SaveFileRunnable per entry on a single-thread executor. Each runnable calls the
 * subclass's saveFile, records failure in allSucceeded and flags its model as executed. It then
 * posts notifyIfAllSaved to the UI thread, which fires onFinish once every model is flagged.
 * Callers should set the listener and the list before calling start.
 */
package com.valsaro.minebex.video;

import android.content.Context;

import com.valsaro.minebex.AppGlobals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 保存文件任务的基类.
 */
public abstract class BaseSaveTask {
    /**
     * Static, so one lock serializes the completion check across every task instance.
     */
    private static final Object LOCK = new Object();
    /**
     * Starts true and is cleared by any failed save; it is what onFinish reports.
     */
    protected boolean allSucceeded = true;
    private List<SaveFileModel> saveList = new ArrayList<>();
    private ExecutorService executor;
    private SaveTaskCallback listener;
    /**
     * Guards against calling onFinish more than once per start, since each runnable posts its own
     * completion check.
     */
    private boolean finishNotified;
    protected Context context;

    protected BaseSaveTask(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
    }

    public BaseSaveTask(Context context, List<String> imgUrlList) {
        this(context);
        setSaveList(imgUrlList);
    }

    public void setListener(SaveTaskCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the current list. A null or empty argument leaves it empty, so a later start
     * reports onFinish(false).
     */
    public void setSaveList(List<String> saveList) {
        this.saveList.clear();
        if (saveList != null && !saveList.isEmpty()) {
            for (String url : saveList) {
                // 如果是"//"开头，自动补充http:
                if (url.startsWith("//") && !url.startsWith("///")) {
                    url = "http:" + url;
                }
                SaveFileModel model = new SaveFileModel(url);
                this.saveList.add(model);
            }
        }
    }

    public void start() {
        startSaving();
    }

    /**
     * An empty list skips onStart and reports onFinish(false) at once. Otherwise onStart runs on
     * the caller's thread before any work is queued.
     */
    private void startSaving() {
        if (saveList == null || saveList.isEmpty()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }

        if (listener != null) {
            listener.onStart();
        }

        finishNotified = false;
        // Each start ends by shutting the executor down, so a repeated start needs a fresh
        // executor.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        for (SaveFileModel runnableModel : saveList) {
            if (runnableModel != null) {
                executor.execute(new SaveFileRunnable(runnableModel));
            }
        }
        // shutdown still runs the tasks already queued, and the single thread saves them in list
        // order.
        executor.shutdown();
    }

    /**
     * Runs on the UI thread and checks every model's executed flag, so onFinish fires only after
     * the last save has finished.
     */
    private void notifyIfAllSaved() {
        synchronized (LOCK) {
            boolean finished = true;
            for (SaveFileModel model : saveList) {
                if (!model.isSaveImgTaskExecuted) {
                    finished = false;
                    break;
                }
            }
            if (finished && !finishNotified) {
                finishNotified = true;
                if (listener != null) {
                    listener.onFinish(allSucceeded);
                }
            }
        }
    }

    protected void markSaved(SaveFileModel model) {
        if (model != null) {
            model.isSaveImgTaskExecuted = true;
        }
    }

    /**
     * Subclasses do the actual save here on the executor thread and return whether it worked.
     */
    protected abstract boolean saveFile(SaveFileModel model);

    public interface SaveTaskCallback {

        void onStart();

        void onFinish(boolean isAllSuccess);
    }

    private class SaveFileRunnable implements Runnable {

        private SaveFileModel model;

        SaveFileRunnable(SaveFileModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            boolean success = saveFile(model);
            if (!success) {
                allSucceeded = false;
            }
            markSaved(model);
            // Posts the completion check to the current activity's UI thread, so the listener's
            // onFinish runs there.
            AppGlobals.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyIfAllSaved();
                }
            });
        }

    }

}
