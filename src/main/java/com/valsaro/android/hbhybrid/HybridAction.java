package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One native job a page can ask for by its target name (class HybridAction + Target). The action
 * answers through the callback once, with an error or a result.
 */
public interface HybridAction {
    /**
     * @param data     the page's arguments
     * @param webView  the calling page, null when called from Weex
     * @param context  the host, normally the activity showing the page
     * @param callback where the answer goes
     */
    void doAction(JSONObject data, WebView webView, Context context, ActionCallback callback);
}
