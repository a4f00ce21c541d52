/*
 * Sets a page's "switch" flag on the hosting BaseActivity through setIsCursor and echoes the value
 * back. The flag defaults to true when the payload or the key is missing. Any other host gets
 * error code 2 instead.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.activity.BaseActivity;

import org.json.JSONObject;

public class HybridActionMarkPage implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        boolean params = true;
        try {
            if (jsonObject != null) {
                // optBoolean also accepts the strings "true" and "false", and falls back to true
                // for any other value.
                params = jsonObject.optBoolean("switch", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setIsCursor(params);
            callback.actionDidFinish(null, params);
        } else {
            callback.actionDidFinish(new HybridActionError(2, "Activity is not child of BaseActivity"), null);
        }
    }

}
