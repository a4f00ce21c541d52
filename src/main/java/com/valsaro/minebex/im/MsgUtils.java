/*
 * Network and DNS helpers for the IM login path.
 */
package com.valsaro.minebex.im;

import android.content.Context;

import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.NetUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.dns.dnscache.DnsManager;
import com.valsaro.dns.dnscache.DnsRecord;
import com.valsaro.dns.dnscache.IpUtils;

public final class MsgUtils {
    public static boolean isNetworkAvailable(Context context) {
        // Also shows a toast when no network is available, so callers do not need to show one.
        if (NetUtils.isNetworkAvailable(context)) {
            return true;
        } else {
            ToastUtils.show("网络异常");
            return false;
        }
    }

    /**
     * Looks the name up through DnsManager and returns the first record's address as a string. It
     * returns null when there are no records, the first record is null, or any throwable occurs,
     * which is logged.
     */
    public static String resolveHost(String url) {
        DnsRecord[] resultArr = null;
        String resultIp = null;
        try {
            resultArr = DnsManager.getInstance().lookup(url);
            if (resultArr != null && resultArr.length > 0) {
                DnsRecord result = resultArr[0];
                if (result != null) {
                    resultIp = IpUtils.toIpString(result.address);
                }
            }
        } catch (Throwable throwable) {
            AppLogger.error("MsgUtils", throwable.getMessage());
        }
        return resultIp;
    }

}
