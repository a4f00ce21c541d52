/*
 * Hybrid action that reads three integer viewport settings from the page's JSON parameters and
 * passes them to the hosting WebViewActivity. It then reports the outcome through the callback,
 * which is called once on every path.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.compat.WebViewActivity;

import org.json.JSONObject;

public class HybridActionViewportSet implements HybridAction {

    @Override
    public void doAction(JSONObject params, final WebView webView, Context context, ActionCallback callback) {
        try {
            // Only a WebViewActivity context is handled. With any other context the action reports
            // a failure through the callback.
            if (context instanceof WebViewActivity) {
                WebViewActivity activity = (WebViewActivity) context;
                // optInt returns 0 for a missing or non-numeric key, so any absent setting reaches
                // setViewport as 0.
                int scale = params.optInt("scale");
                int viewport = params.optInt("viewport");
                int overMode = params.optInt("overmode");
                activity.setViewport(scale, viewport, overMode);
                callback.actionDidFinish(null, null);
            } else {
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
