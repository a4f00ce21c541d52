/*
 * Saves a batch of media URLs and leaves the actual save to saveModel. setUrls turns URLs into
 * SaveFileModel entries. save or onGranted then queues one SaveTask per entry on a single-thread
 * executor, so entries are saved one at a time in list order. Each task records any failure in
 * allSaved, flags its model as executed and checks the batch, and the check that finds all models
 * done reports the combined result to the listener.
 */
package com.valsaro.beishop.bdbase.save;

import android.content.Context;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.beishop.bdbase.BdBaseActivity;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageSaver implements PermissionCallback {
    protected Context context;
    /**
     * Starts true, and any failed model clears it. For example, with three URLs where the first
     * fails, the final report is false.
     */
    protected boolean allSaved = true;
    /**
     * Static, so completion checks from all savers are serialized against each other.
     */
    private static final Object LOCK = new Object();
    private SaveCallback listener;
    private ExecutorService executor;
    private List<SaveFileModel> models = new ArrayList<>();

    public interface SaveCallback {
        void saveStart();

        void saveComplete(boolean isSuccess);
    }

    /**
     * Runs on the executor thread and returns whether this model was stored.
     */
    protected abstract boolean saveModel(SaveFileModel model);

    protected ImageSaver(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
    }

    public ImageSaver(Context context, List<String> urls) {
        this(context);
        setUrls(urls);
    }

    private class SaveTask implements Runnable {

        private SaveFileModel model;

        public SaveTask(SaveFileModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            if (!saveModel(model)) {
                allSaved = false;
            }
            // The model is flagged before the check so that the last task sees its own model as
            // done.
            markSaved(model);
            notifyIfAllSaved();
        }
    }

    protected void markSaved(SaveFileModel model) {
        if (model != null) {
            model.isSaveImgTaskExecuted = true;
        }
    }

    public void setUrls(List<String> urls) {
        // Replaces any earlier list; null or empty input leaves the list empty.
        this.models.clear();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            // protocol-relative urls get an http scheme
            if (url.startsWith("//") && !url.startsWith("///")) {
                url = "http:" + url;
            }
            SaveFileModel model = new SaveFileModel(url);
            models.add(model);
        }
    }

    public void setCallback(SaveCallback callback) {
        this.listener = callback;
    }

    private void startSaving() {
        // With nothing to save, the listener gets saveComplete(false) at once on the calling
        // thread, with no saveStart.
        if (models == null || models.isEmpty()) {
            if (listener != null) {
                listener.saveComplete(false);
            }
            return;
        }
        if (listener != null) {
            listener.saveStart();
        }
        // A previous run shut the executor down, so a new one is needed before tasks can be
        // accepted.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        for (SaveFileModel model : models) {
            if (model == null) {
                continue;
            }
            executor.execute(new SaveTask(model));
        }
        // shutdown lets the queued tasks finish but accepts no more, so the next run creates a new
        // executor.
        executor.shutdown();
    }

    /**
     * Runs on the save thread right after each task, so only the task that finishes the batch finds
     * every model executed; that report is posted to the current activity's UI thread, so listener
     * callbacks run there.
     */
    private void notifyIfAllSaved() {
        synchronized (LOCK) {
            for (SaveFileModel model : models) {
                if (!model.isSaveImgTaskExecuted) {
                    return;
                }
            }
            if (listener != null) {
                AppGlobals.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.saveComplete(allSaved);
                    }
                });
            }
        }
    }

    /** Starts saving at once, for callers that have the storage permission already. */
    public void save() {
        startSaving();
    }

    @Override
    public void onGranted() {
        startSaving();
    }

    @Override
    public void onDenied() {
        // Requires context to be a BdBaseActivity, or the cast fails.
        PermissionUtils.showPermissionTip(((BdBaseActivity) context), R.string.string_permission_external_storage);
    }

    @Override
    public void onNeverAskAgain() {
        PermissionUtils.showPermissionTip(((BdBaseActivity) context), R.string.string_permission_external_storage);
    }
}
