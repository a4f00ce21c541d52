/*
 * Opens the app's video player screen for a videoId sent by the page, routing through HBRouter
 * with the id under "path" and a fixed type of 1, and reports success as soon as the screen is
 * requested.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;

import org.json.JSONObject;

public class HybridActionPlayVideo implements HybridAction {

    @Override
    public void doAction(JSONObject data, WebView webView, Context context, ActionCallback callback) {
        String videoId = data.optString("videoId");
        Bundle b = new Bundle();
        b.putString("path", videoId);
        b.putInt("type", 1);
        HBRouter.open(context, "beidian://bb/base/video_player", b);
        callback.actionDidFinish(null, null);
    }
}
