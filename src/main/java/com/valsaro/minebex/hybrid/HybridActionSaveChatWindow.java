/*
 * When the page runs inside a PersistWebViewActivity, asks that activity to return to its home
 * screen. Other hosts are left untouched, and the callback is not invoked in either case.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.compat.PersistWebViewActivity;

import org.json.JSONObject;

public class HybridActionSaveChatWindow implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        if (context instanceof PersistWebViewActivity) {
            PersistWebViewActivity activity = (PersistWebViewActivity) context;
            activity.returnToHome();
        }
    }
}
