/*
 * Runs the splash screen's startup work. On the first run with no stored version code, `onCreate`
 * sets the push alias, sends the activation request and records the first active time.
 * `onActivityCreated` starts `InitTask` on a parallel executor and also tries to run
 * `prepareLaunch()` directly. The `initStarted` flag lets exactly one of the two callers run it.
 * `prepareLaunch()` starts the cache service, records install and version state, and opens the
 * home screen. `InitTask` handles date, HTTPS gate, login-history and directory setup.
 */
package com.valsaro.minebex.splash.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.valsaro.android.httpsgate.HttpsGate;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.tracker.AnalyticsTracker;
import com.valsaro.minebex.compat.ad.ClearAdsCacheConfig;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.report.ErrorReporter;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.module.hybird.LoadCacheServcie;
import com.valsaro.minebex.net.RequestSender;
import com.valsaro.minebex.push.PushManager2;
import com.valsaro.minebex.splash.SplashActivity;
import com.valsaro.minebex.splash.request.ActiveAddRequest;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.UiUtils;

import java.io.File;
import java.lang.reflect.Method;

public class SplashFragment extends BaseFragment {

    /**
     * An atomic flag, because the UI thread and `InitTask`'s background thread both race to run
     * `prepareLaunch()`. `compareAndSet` lets only the first of them through.
     */
    private final java.util.concurrent.atomic.AtomicBoolean initStarted = new java.util.concurrent.atomic.AtomicBoolean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracking starts before `super.onCreate` so the measurement includes the base fragment's
        // setup.
        AnalyticsTracker.getInstance().startTrack(6);
        super.onCreate(savedInstanceState);
        ClearAdsCacheConfig.clearAdsCacheIfNeeded();

        int version_code = PrefUtils.getInt(AppGlobals.getApplication(), "version_code", Integer.valueOf(0));
        // A stored value of 0 means no version has been recorded yet. `onCreate` runs before
        // `onActivityCreated`, so this check sees 0 before `prepareLaunch()` stores the current
        // version.
        if (version_code == 0) {
            PushManager2.setAlias(AppGlobals.getApplication(), "激活未注册");
            RequestSender.send(new ActiveAddRequest());
            PrefUtils.putLong(AppGlobals.getApplication(), "first_active_time", DateUtils.getTimestamp(0L));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task is queued before the flag check, so either this thread or the task's
        // `doInBackground` may end up calling `prepareLaunch()`.
        UiUtils.executeParallel(new InitTask());
        if (initStarted.compareAndSet(false, true)) {
            prepareLaunch();
        }
    }

    /**
     * 记录安装与版本信息，并跳转主页
     */
    private void prepareLaunch() {
        // There is nothing to start or navigate from without an attached activity, so it returns.
        if (getActivity() == null)
            return;

        // A failure to start the service is only logged, so navigation still happens.
        try {
            // 启动预加载缓存服务
            Intent intent = new Intent(getActivity(), LoadCacheServcie.class);
            getActivity().startService(intent);
        } catch (Exception e) {
            AppLogger.debug("LoadCacheService", "can't start service");
        }

        // 判断是否是第一次安装
        int old_version_code = PrefUtils.getInt(getActivity(), "version_code", Integer.valueOf(0));
        int new_version_code = AppUtils.getVersionCode(AppGlobals.getApplication());
        if (old_version_code > 0) {
            PrefUtils.putBoolean(getActivity(), "first_install", false);
        } else {
            // Uses the same key as `SplashAdsLoader.keyShowSplashAds`, so splash ads are switched
            // off on a first install.
            PrefUtils.putBoolean(getActivity(), "show_splash_ads", false);
            PrefUtils.putBoolean(getActivity(), "first_install", true);
        }

        ((SplashActivity) getActivity()).goToHome();

        // On a first install the stored 0 differs from any non-zero current version, so this
        // branch also runs then. The version is saved after navigation.
        if (old_version_code != new_version_code) {// 版本号有变化
            // 记录新版本号和版本名
            PrefUtils.putInt(AppGlobals.getApplication(), "version_code", new_version_code);
            PrefUtils.putString(AppGlobals.getApplication(), "version_name", AppUtils.getVersionName(AppGlobals.getApplication()));
            ErrorReporter.markUpgraded(AppGlobals.getApplication(), true);
        }
    }

    private class InitTask extends AsyncTask<Object, Object, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            try {
                // Runs `prepareLaunch()` only if the UI thread has not already claimed
                // `initStarted`.
                if (initStarted.compareAndSet(false, true)) {
                    prepareLaunch();
                }
                DateUtils.init();

                ConfigManager configHelper = ConfigManager.getInstance();
                // The gate is toggled from config only when app logging is disabled.
                if (!AppLogger.enabled){
                    enableHttpsGate(configHelper.isHttpsGateEnable());
                }
                HttpsGate.addWhiteHosts(AppGlobals.getApplication(), configHelper.getHttpsWhiteHosts());

                if (AccountManager.isSessionValid()) {
                    PrefUtils.putInt(AppGlobals.getApplication(), "history_login", 1);
                }

                // 创建应用文件目录
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File path = new File(Consts.APP_DIR);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Calls the private static method `goodgame(Context, boolean)` on `HttpsGate` by
         * reflection, with the application context and the flag. Any `Throwable` is printed and
         * ignored.
         */
        private void enableHttpsGate(boolean enable) {
            try {
                Method method = HttpsGate.class.getDeclaredMethod("goodgame", Context.class, boolean.class);
                method.setAccessible(true);
                method.invoke(null, AppGlobals.getApplication(), enable);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
