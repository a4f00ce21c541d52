/*
 * Answers a hybrid call with the DNS servers of the first connected network as a string, or with a
 * fixed failure message; the error argument is always null.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取当前dns列表.
 */

public class HybridActionGetDnsServer implements HybridAction {
    @Override
    public void doAction(JSONObject intent, WebView webview, Context context, ActionCallback callback) {
        callback.actionDidFinish(null, getDNSServer(context));
    }

    /**
     * Below API 21 a message is returned instead of a list; an exception, or no connected network,
     * gives the network-error text.
     */
    private String getDNSServer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return "sdk版本过低，获取失败";
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = manager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo info = manager.getNetworkInfo(network);
                boolean connected = info.isConnected();
                if (connected) {
                    LinkProperties linkProperties = manager.getLinkProperties(network);
                    List<InetAddress> dnsServers = linkProperties.getDnsServers();

                    return dnsServers.toString();
                }
            }
        } catch (Throwable e) {
            return "网络异常，获取失败";
        }

        return "网络异常，获取失败";
    }
}
