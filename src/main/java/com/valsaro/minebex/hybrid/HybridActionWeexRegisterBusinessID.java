/*
 * Hybrid action that stores the "id" parameter under the "biz_id" key of the current page's
 * tracking parameters, then reports success.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.analyse.PageTracker;

import org.json.JSONObject;

/**
 * @description:缓存 weex  的  biz_id
 */
public class HybridActionWeexRegisterBusinessID implements HybridAction {
    /**
     * 参数 o 中包含 id 与 url
     * @param o
     * @param webView
     * @param context
     * @param callback
     */
    @Override
    public void doAction(JSONObject o, WebView webView, Context context, ActionCallback callback) {
        String biz_id="";
        String url="";

        if(o!=null){
            try {
                biz_id=o.optString("id");
                url=o.optString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When o is null or has no "id", the stored value is the empty string, because optString
        // defaults to "" and biz_id starts as "".
        PageTracker.getInstance().getCurrentPageInfo().getParams().put("biz_id",biz_id);
        // Success is reported on every path, even when nothing useful was stored.
        callback.actionDidFinish(null, null);
    }


}
