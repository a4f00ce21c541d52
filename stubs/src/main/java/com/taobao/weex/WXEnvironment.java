// Stand-in for the Weex SDK, which no registry serves; the remote-debug switches only.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/** Weex runtime environment flags. */
public class WXEnvironment {
    /** Debug proxy (devtool websocket) url the JS runtime connects to in remote-debug mode. */
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDebugServerConnectable = false;
    public static boolean sRemoteDebugMode = false;
    /** The application the engine was initialized with. */
    public static Application sApplication;

    /** Whether the app is a debuggable build (the manifest's android:debuggable). */
    public static boolean isApkDebugable() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
