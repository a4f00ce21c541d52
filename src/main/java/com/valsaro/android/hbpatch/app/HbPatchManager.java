package com.valsaro.android.hbpatch.app;

import android.content.Context;
import android.util.Log;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

/**
 * Hot patches over Tinker: installs Tinker for the application, and applies a downloaded patch
 * (files/hotfix/patch.apk) when one is waiting.
 */
public class HbPatchManager {
    private static final String TAG = "HbPatchManager";
    static Context context;
    private static boolean installed = false;
    private static boolean foreground = false;

    public static void init(ApplicationLike applicationLike) {
        context = applicationLike.getApplication();
        try {
            TinkerInstaller.install(applicationLike);
            installed = true;
        } catch (Throwable t) {
            Log.w(TAG, "Tinker not installed: " + t);
        }
    }

    /** The file a downloaded patch is stored in. */
    static File patchFile() {
        return new File(new File(context.getFilesDir(), "hotfix"), "patch.apk");
    }

    /** Applies the waiting patch, if Tinker is installed and there is one. */
    public static void loadPatch() {
        File patch = patchFile();
        if (!installed || !patch.exists()) return;
        try {
            TinkerInstaller.onReceiveUpgradePatch(context, patch.getAbsolutePath());
        } catch (Throwable t) {
            Log.w(TAG, "patch not applied: " + t);
        }
    }

    /** Whether the app is in the foreground, where a patch is not restarted into. */
    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static void attachContext(ApplicationLike applicationLike) {
        context = applicationLike.getApplication();
    }
}
