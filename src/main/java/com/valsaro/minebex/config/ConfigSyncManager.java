/*
 * Polls the server for the remote configuration on a periodic task and hands any new content to
 * RemoteConfig. The singleton's constructor reads the polling interval from the current
 * RemoteConfig and builds the task; startConfigTask registers it with the scheduler, and each run
 * launches a RestoreConfigTask. That task sends the stored ETag and treats 304 as unchanged. On a
 * 200 it stores the system section through RemoteConfig.updateConfig and saves the new ETag. Back
 * on the main thread it applies any hotfix string the current config carries, while the updated
 * flag is shared between the worker and isUpdated callers.
 */
package com.valsaro.minebex.config;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.minebex.log.MinebexLog;
import com.valsaro.android.hbpatch.app.HotfixManager;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.MinebexConfig;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.SharedPrefsUtils;
import com.valsaro.minebex.utils.TaskScheduler;
import com.valsaro.minebex.utils.UiUtils;
import com.tencent.tinker.lib.util.TinkerLog;

import okhttp3.Response;

public class ConfigSyncManager {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once; building it also loads RemoteConfig from persisted
     * preferences.
     */
    static class InstanceHolder {
        private static ConfigSyncManager instance = new ConfigSyncManager();
    }

    /**
     * Set true after a 304 or a stored 200 response and false when handling a response throws;
     * other status codes and a null response leave it unchanged. It is written from the AsyncTask
     * worker, hence volatile.
     */
    private volatile boolean updated = false;
    private BaseApiRequest request;

    private TaskScheduler.PeriodicTask pollingTask = null;

    /**
     * The interval is fixed here: a polling entry with interval 300 gives 300000 ms, no entry
     * gives 600 × 1000 = 600000 ms, and later config updates do not change the running task.
     */
    private ConfigSyncManager() {
        // 获取轮询时间
        int interval = (RemoteConfig.getInstance().getConfigPullInfo("polling") != null ?
                RemoteConfig.getInstance().getConfigPullInfo("polling").interval : 600) * 1000;
        // 配置轮询策略
        pollingTask = new TaskScheduler.PeriodicTask("ConfigManagerTask",
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions are caught so a failed run is only logged and does not
                            // propagate out of this Runnable.
                            restoreConfigData();
                        } catch (Exception e) {
                            AppLogger.logException(
                                    "ConfigUtils.configManager task err", e);
                        }
                    }
                }, interval, 60000L, true, false);
    }

    public static ConfigSyncManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Polling begins only after this call; getting the singleton just builds the task.
     */
    public void startConfigTask() {
        MinebexLog.getLogger("ConfigInfo").info("ConfigManagerTask startConfigTask");
        TaskScheduler.getInstance().addTask(pollingTask);
    }

    /**
     * 配置是否已更新
     */
    public synchronized boolean isUpdated() {
        return updated;
    }

    /**
     * A new AsyncTask is created on each tick because an AsyncTask instance can execute only once.
     */
    private void restoreConfigData() {
        MinebexLog.getLogger("ConfigInfo").info("ConfigManagerTask restoreConfigData");
        new RestoreConfigTask().execute(new Object());
    }

    private class RestoreConfigTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // An unfinished request from an earlier run is finished before the field is replaced,
            // so it is not left open.
            if (request != null && !request.isFinished) {
                request.finish();
            }
            request = new ConfigStringRequest();

            // The ETag saved from the last stored response goes out as a URL parameter; when none
            // is saved, the full config is requested.
            String etag = SharedPrefsUtils.getString(AppGlobals.getApplication(),
                    "com.valsaro.minebex.config.HBConfigManager.config", "Minebex-Etag");
            if (!TextUtils.isEmpty(etag)) {
                ((ConfigStringRequest) request).addUrlParam("beibeietag", etag);
            }
            MinebexLog.getLogger("ConfigInfo").info("ConfigManagerTask ConfigStringRequest execute");
            Response response = NetClient.execute(request);

            if (response != null) {
                try {
                    // A 304 means the config matches the ETag: the body is closed and the method
                    // returns early, leaving RemoteConfig untouched.
                    if (response.code() == 304) {
                        updated = true;
                        if (response.body() != null) {
                            response.close();
                        }
                        UiUtils.initImageLoader();
                        MinebexLog.getLogger("ConfigInfo").warn("ConfigManagerTask ConfigStringRequest 304");
                        return null;
                    } else if (response.isSuccessful() && response.body() != null) {
                        // Only the value under MinebexConfig.systemConfigKey is kept; updateConfig
                        // rebuilds RemoteConfig if its hash differs, persists the string and posts
                        // ConfigUpdatedEvent.
                        String res = response.body().string();
                        String system = JSON.parseObject(res).getString(
                                MinebexConfig.systemConfigKey);

                        RemoteConfig.updateConfig(system);
                        // The ETag is saved only after updateConfig returns, so if parsing throws
                        // the old ETag stays and the next poll fetches the full config again.
                        String newEtag = response.header("Minebex-Etag", "");
                        if (!TextUtils.isEmpty(newEtag)) {
                            SharedPrefsUtils.putString(AppGlobals.getApplication(),
                                    "com.valsaro.minebex.config.HBConfigManager.config", "Minebex-Etag", newEtag);
                        }
                        MinebexLog.getLogger("ConfigInfo").info("ConfigManagerTask ConfigStringRequest success");
                        updated = true;
                    } else if (response.body() != null) {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MinebexLog.getLogger("ConfigInfo").error("ConfigManagerTask ConfigStringRequest " + e.getMessage());
                    updated = false;
                    if (response.body() != null) {
                        response.close();
                    }
                }
            }

            // Reached after success, failure and a null response; the 304 branch calls it itself
            // before returning.
            UiUtils.initImageLoader();
            return null;
        }

        /**
         * Runs on the main thread after every run, including 304 and failed ones, so the hotfix
         * string of whichever config is current, fresh or persisted, is applied; an empty string
         * skips it.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            String hotfixConfig = RemoteConfig.getInstance().getHotfixConfig();
            TinkerLog.i("Tinker.Home", "application hotfix: " + hotfixConfig);

            if (!TextUtils.isEmpty(hotfixConfig)) {
                TinkerLog.i("Tinker.Home: ", Thread.currentThread().getName());
                HotfixManager.applyHotfix(true, hotfixConfig);
            }
        }
    }


}
