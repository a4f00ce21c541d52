// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves; settings are only held.
package com.tencent.android.tpush;

import android.content.Context;

/** Holds the XG settings the app makes and the token XGPushManager.registerPush got. */
public class XGPushConfig {
    static boolean debug;
    static boolean otherPush;
    static boolean huaweiDebug;
    static String miPushAppId;
    static String miPushAppKey;
    static String token;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void setHuaweiDebug(boolean debug) {
        huaweiDebug = debug;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static String getToken(Context context) {
        return token;
    }
}
