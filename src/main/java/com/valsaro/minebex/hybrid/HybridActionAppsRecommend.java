/*
 * Opens appUrl with an ACTION_VIEW intent from the given context. A null context or an empty
 * appUrl does nothing. Any exception while parsing or starting is only printed, and the callback
 * is never invoked on any path.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;

import org.json.JSONObject;

/**
 * 打开 appUrl 指定的页面
 */
public class HybridActionAppsRecommend implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView view, Context cxt, ActionCallback callback) {
        if (cxt == null) {
            return;
        }
        try {
            String appUrl = obj.optString("appUrl");
            if (!TextUtils.isEmpty(appUrl)) {
                Uri uri = Uri.parse(appUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                cxt.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
