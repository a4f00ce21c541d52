/*
 * Finishes the hosting activity when the context is an Activity and does nothing otherwise. The
 * callback is never invoked on either path.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;

import org.json.JSONObject;

/**
 * 关闭容器
 */
public class HybridActionClose implements HybridAction {

    @Override
    public void doAction(JSONObject obj, WebView web, Context cxt, ActionCallback callback) {
        if (cxt instanceof Activity) {
            ((Activity) cxt).finish();
        }
    }
}
