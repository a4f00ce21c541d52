/*
 * Runs the app's start-up in two steps chosen by an int. Step 1 wires process-wide pieces in a
 * fixed order: activity tracking, crash reports, the router and its action table, app-create work,
 * request error handling, share, push, splash-ad subscription, config polling, and last the
 * network pieces in startNetwork. Step 2 marks the app as foreground and dispatches the splash_ads
 * action URL through the router. The arg parameter is never read.
 */
package com.valsaro.minebex.compat.launch;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.valsaro.beishop.bdbase.verify.VerifyDialogLauncher;
import com.valsaro.minebex.net.BaseApiRequest;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.Analytics;
import com.valsaro.dns.dnscache.logging.DnsLogSink;
import com.valsaro.dns.dnscache.logging.HttpDnsLogger;
import com.valsaro.minebex.compat.analyse.CompatState;
import com.valsaro.minebex.im.MsgService;
import com.valsaro.minebex.netlibrary.log.NetworkDiagnosis;
import com.valsaro.minebex.netlibrary.status.NetStatusManager;
import com.valsaro.minebex.netlibrary.status.NetWorkChangeReceiver;
import com.valsaro.minebex.utils.AppLogger;
import com.minebex.common.share.util.ShareConfig;
import com.valsaro.beishop.bdbase.push.PushManager2;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.activitystack.ActivityFinisher;
import com.valsaro.minebex.config.ConfigSyncManager;
import com.valsaro.minebex.core.ActionDispatcher;
import com.valsaro.minebex.core.ActivityTracker;
import com.valsaro.minebex.splash.ads.SplashAdsSubscriber;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.weex.AppCreateAction;

/**
 * The app's start-up steps: step 1 when the process starts (from the Application: routes, actions,
 * config polling), step 2 when the launch screen opens (splash ads are fetched).
 */
public class ModuleLauncher {
    /**
     * Any step other than 1 or 2 does nothing.
     */
    public static void launchModule(int step, Object arg) {
        switch (step) {
            case 1:
                startProcess();
                break;
            case 2:
                AppGlobals.markForeground(true);
                ActionDispatcher.dispatch("beibeiaction://minebex/splash_ads");
                break;
            default:
                break;
        }
    }

    private static void startProcess() {
        // The tracker is registered before any other start-up work, so every activity callback
        // after this point reaches it.
        AppGlobals.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ActivityFinisher.register(AppGlobals.getApplication());
        AppGlobals.initCrashReport();
        // The router is set up and ActionTable registered before AppCreateAction runs here and
        // before step 2 dispatches splash_ads through the router's action table.
        HBRouter.setup(new String[]{"App", "Compat", "Weex"});
        ActionTable.register();
        new AppCreateAction().action();
        BaseApiRequest.setErrorDataHandler(VerifyDialogLauncher.getLauncher());
        ShareConfig.init(ShareConfig.newBuilder().setWxAppId(Consts.getWxAppId()));
        PushManager2.init(AppGlobals.getApplication());
        SplashAdsSubscriber.register();
        // Config polling starts only after push, share and the splash-ad subscriber are in place;
        // network set-up follows.
        ConfigSyncManager.getInstance().startConfigTask();
        startNetwork();
    }

    /** Network logs and status, analytics beacons and the IM service. */
    private static void startNetwork() {
        Application app = AppGlobals.getApplication();
        // ERROR-level entries go to AppLogger.error and every other level to AppLogger.info;
        // isEnabled simply mirrors AppLogger.enabled.
        NetworkDiagnosis.getInstance().setLogger(new NetworkDiagnosis.DiagnosisLogger() {
            @Override
            public int write(String tag, String msg, int type) {
                return type == Log.ERROR ? AppLogger.error(tag, msg) : AppLogger.info(tag, msg);
            }

            @Override
            public boolean isEnabled() {
                return AppLogger.enabled;
            }
        });
        // Each DNS log line is written at info level with the level text put before the message,
        // so level "W" and message "timeout" become "W timeout".
        HttpDnsLogger.getInstance().setLogSink(new DnsLogSink() {
            @Override
            public void log(String tag, String level, String message) {
                AppLogger.info(tag, level + " " + message);
            }
        });
        // The connectivity receiver is registered before the status manager is marked initialized.
        app.registerReceiver(new NetWorkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NetStatusManager.getInstance().setInitialized(true);
        Analytics.getInstance().setConfig(new CompatState());
        app.startService(new Intent(app, MsgService.class));
    }
}
