/*
 * Holds the key and secret that OppoPush.start passes to the SDK; setCredentials stores them in
 * static fields.
 */
package com.valsaro.android.uranus.oppo;

import android.content.Context;

public class OppoPushConfig {

    public static String pushDataKey = "push_data";

    private static String appKey = "";
    private static String appSecret = "";

    public static void setCredentials(String appKey, String appSecret) {
        OppoPushConfig.appKey = appKey;
        OppoPushConfig.appSecret = appSecret;
    }

    /**
     * Both getters ignore the Context and return whatever setCredentials last stored.
     */
    static String getAppKey(Context context) {
        return appKey;
    }

    static String getAppSecret(Context context) {
        return appSecret;
    }
}
