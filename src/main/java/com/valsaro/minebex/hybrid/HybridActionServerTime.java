/*
 * Returns DateUtils.getServerTime(0L) to the page as the action's result, synchronously and with
 * no error, ignoring every input parameter.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.utils.DateUtils;

import org.json.JSONObject;

/**
 * 获取服务器时间
 */
public class HybridActionServerTime implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        callback.actionDidFinish(null, DateUtils.getServerTime(0L));
    }
}
