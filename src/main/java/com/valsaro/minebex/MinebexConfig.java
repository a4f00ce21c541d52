/*
 * Static app-wide settings: a crash-report key, push and config API names, route paths, URL
 * schemes, version data and feature switches. Other classes read them directly. For example,
 * AppGlobals.initCrashReport uses sdkKey and useAppVersion.
 */
package com.valsaro.minebex;

import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

/**
 * Static settings read across the app. The fields are public and non-final, so any caller can
 * reassign them. The defaults describe the minebex build.
 */
public class MinebexConfig {
    /**
     * Passed as the app ID to CrashReport.initCrashReport in AppGlobals.
     */
    public static String sdkKey = "BUGLY_APP_ID";
    public static boolean loggingEnabled = true;
    /**
     * The three Intents start null; code reading them must handle null until something assigns
     * them.
     */
    public static Intent launchIntent = null;
    public static Intent pendingIntent = null;
    public static Intent homeIntent = null;
    /**
     * No initialiser, so this is null until assigned.
     */
    public static List<String> urlWhitelist;
    public static String appName = "minebex";
    public static String packageName = "com.valsaro.minebex";
    public static String recomListApi = "minebex.module.pintuan.recom.list.get";
    public static boolean enableCache = true;
    public static String appConfigApi = "minebex.app.config.get";
    public static String systemConfigKey = "app_system_config";
    public static String wxAppId = "WECHAT_APP_ID";
    public static String logTag = "MinebexLog";
    public static String showAction = "show";
    public static String orderListPath = "bb/trade/order_list";
    public static String martshowHomePath = "bb/martshow/home";
    public static String productPath = "bb/base/product";
    public static String[] schemes = {"http://", "https://", "minebex://",
            "beidian://", "bbedu://", "beidai://", "xshop://",
            "xgroup://"};
    public static String statusUrl = "http://status.cdn.example/app/status.json";
    public static String homePath = "bb/martshow/home";
    public static boolean testMode = false;
    public static boolean offlineMode = false;
    public static String pushTokenUpdateApi = "minebex.push.token.update";
    public static int versionCode = 462;
    public static String versionName = "7.4.03";
    /**
     * When false, AppGlobals.initCrashReport sets no version on the Bugly strategy.
     */
    public static boolean useAppVersion = false;
    public static String displayName = "Minebex";
    public static boolean tracingEnabled = false;
    /**
     * Held as a class-name string rather than a class reference.
     */
    public static String checkServerActivity = "com.valsaro.minebex.activity.CheckServerWebViewActivity";

    public static boolean isMinebexApp() {
        // True only while appName is exactly "minebex". A null appName gives false.
        return TextUtils.equals(appName, "minebex");
    }
}
