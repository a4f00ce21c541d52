/*
 * Opens the withdraw-home route with "from" set to "personal_info_auth". When the router handles
 * it, the calling Activity is finished and the callback is not invoked. When it does not, the page
 * is answered with no data and stays open.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;

import org.json.JSONObject;

public class HybridActionPersonalInfoAuth implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "personal_info_auth");
        // Returns true when the route was handled; in that case, a context that is not an Activity
        // stays open as well.
        if (HBRouter.open(context, "beidian://bd/shop/withdraw_home", bundle)) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            callback.actionDidFinish(null, null);
        }
    }
}
