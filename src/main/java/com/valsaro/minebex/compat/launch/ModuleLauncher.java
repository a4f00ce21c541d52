package com.valsaro.minebex.compat.launch;

import com.minebex.android.hbrouter.HBRouter;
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
        AppGlobals.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ActivityFinisher.register(AppGlobals.getApplication());
        AppGlobals.initCrashReport();
        HBRouter.setup(new String[]{"App", "Compat", "Weex"});
        ActionTable.register();
        new AppCreateAction().action();
        ShareConfig.init(ShareConfig.newBuilder().setWxAppId(Consts.getWxAppId()));
        PushManager2.init(AppGlobals.getApplication());
        SplashAdsSubscriber.register();
        ConfigSyncManager.getInstance().startConfigTask();
    }
}
