/*
 * Startup runs in two stages. onBaseContextAttached installs MultiDex, fills
 * AppGlobals.application and appContext, then brings up HbPatchManager. onCreate later launches
 * modules through ModuleLauncher. AppGlobals is filled in the first stage, so code run from
 * onCreate on, such as AppGlobals.initCrashReport, sees a non-null context.
 */
package com.valsaro.minebex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.valsaro.android.hbpatch.app.HbPatchManager;
import com.valsaro.minebex.compat.launch.ModuleLauncher;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * Application delegate that MineBexApp loads through Tinker, and it holds the startup work.
 */
public class MineBexApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "Tinker.MineBexApplicationLike";

    public MineBexApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag
            , long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);

    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex goes in right after super and before other app classes are used, so classes in
        // secondary dex files can be resolved.
        MultiDex.install(base);
        AppGlobals.application = getApplication();
        AppGlobals.appContext = getApplication();

        // Tinker 热修复尽量放置到较早的时机..
        HbPatchManager.init(this);
        // The patch calls keep this order: init first, then loadPatch, setForeground and
        // attachContext.
        HbPatchManager.loadPatch();
        HbPatchManager.setForeground(true);
        HbPatchManager.attachContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 启动module
        ModuleLauncher.launchModule(1, null);
    }
}
