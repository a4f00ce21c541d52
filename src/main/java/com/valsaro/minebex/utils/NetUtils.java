/*
 * Reads the active network from ConnectivityManager and answers whether it is connected, Wi-Fi or
 * mobile, or which generation of mobile network it is. Each check calls active again, so the
 * answer holds for the moment of the call. isNetworkAvailable and isWifiConnected just repeat
 * isNetworkConnected and isWifi.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection: whether there is one, and whether it is Wi-Fi or mobile.
 */
public class NetUtils {

    /**
     * Null when the service is missing or no network is active; each caller treats null as not
     * connected.
     */
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The connection type: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 another mobile network, 6 other.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, gives 6.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 6;
        // Subtypes are grouped by generation, for example HSDPA gives 3 and LTE gives 4. Subtypes
        // not listed, such as EVDO_A or HSPAP, fall to 5.
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 5;
        }
    }
}
