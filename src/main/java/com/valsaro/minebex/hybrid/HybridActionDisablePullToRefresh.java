/*
 * Handles the enable flag by calling a method on the host context: true calls onInitialized on a
 * MinebexInitCallback, false calls disablePullToRefresh on a MinebexCallback.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.MinebexInitCallback;
import com.valsaro.minebex.interfaces.MinebexCallback;

import org.json.JSONObject;

/**
 * hybrid 关闭（开启）下拉刷新处理功能。
 * {
 *     "enable": true     // true,开启；false,关闭。
 * }
 */
public class HybridActionDisablePullToRefresh implements HybridAction {

    @Override
    public void doAction(JSONObject jsonInfo, WebView webView, Context context, ActionCallback callback) {

        // optBoolean returns false when the key is missing or not a boolean, so a request without
        // enable takes the disablePullToRefresh branch.
        boolean enable = jsonInfo.optBoolean("enable");
        if (enable){
            if (context instanceof MinebexInitCallback){
                ((MinebexInitCallback)context).onInitialized();
                callback.actionDidFinish(null, null);
            } else {
                // The context itself must implement the interface for the chosen branch; otherwise
                // the caller gets a generic failed error and nothing is called.
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
            }
        } else {
            if (context instanceof MinebexCallback){
                ((MinebexCallback)context).disablePullToRefresh();
                callback.actionDidFinish(null, null);
            } else {
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
            }
        }
    }
}
