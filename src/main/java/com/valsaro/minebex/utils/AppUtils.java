/*
 * Reads app and device facts from the Android framework and prefs, each lookup falling back to a
 * default value instead of throwing. getClientInfoJson combines the version, channel, udid and
 * build values into one JSON string for web pages. The udid is cached in a static field after its
 * first read or creation, so later calls skip prefs.
 */
package com.valsaro.minebex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * App and device facts: process, channel, version, user and device ids.
 */
public class AppUtils {
    /**
     * Cached per-install id; null until getUdid first runs, and accessed only under getUdid's
     * class lock.
     */
    private static String udid;

    public static boolean isMainProcess() {
        Context context = AppGlobals.getApplication();
        // With no application, no activity manager or no process list, the answer defaults to
        // true, so callers treat the process as the main one.
        if (context == null) return true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return true;
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // The main process is the one whose name equals the package name; a secondary process
            // such as "pkg:push" returns false.
            if (info.pid == pid) return TextUtils.equals(info.processName, context.getPackageName());
        }
        return true;
    }

    /** The distribution channel, from the manifest meta-data "UMENG_CHANNEL"; "official" without it. */
    public static String getChannel(Context context) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");
            if (value != null) return value.toString();
        } catch (Exception e) {
            // no meta-data: default below
        }
        return "official";
    }

    public static String getUserId(Context context) {
        // A uid of 0 maps to an empty string; any other uid becomes its decimal text.
        int uid = AccountManager.getUserInfo().mUId;
        return uid == 0 ? "" : String.valueOf(uid);
    }

    public static int getVersionCode(Context context) {
        // Both version getters go through packageInfo, which returns null on any lookup failure,
        // giving 0 here and "" for the name.
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** ANDROID_ID, or "" when the device gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A per-install device id, made once and kept in prefs ("udid"). */
    public static synchronized String getUdid(Context context) {
        // Prefs are read only on the first call. An empty stored value counts as missing, so a new
        // UUID with its dashes removed (36 characters down to 32 hex digits) is stored and reused
        // afterwards.
        if (udid == null) {
            udid = PrefUtils.getString(context, "udid");
            if (TextUtils.isEmpty(udid)) {
                udid = UUID.randomUUID().toString().replace("-", "");
                PrefUtils.putString(context, "udid", udid);
            }
        }
        return udid;
    }

    public static boolean isUseOkHttp() {
        return true;
    }

    /** App and device info for web pages; with withUser the uid is included. */
    public static String getClientInfoJson(boolean withUser) {
        Context context = AppGlobals.getApplication();
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("version", getVersionName(context));
            json.put("version_code", getVersionCode(context));
            json.put("channel", getChannel(context));
            json.put("udid", getUdid(context));
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            // uid is added only when asked for; for a signed-out user it is the empty string from
            // getUserId.
            if (withUser) json.put("uid", getUserId(context));
        } catch (JSONException e) {
            // keys are fixed strings
        }
        return json.toString();
    }
}
