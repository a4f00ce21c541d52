/*
 * Opens a URL through the app's route handler and answers the page only when the host resumes.
 * When routing succeeds on a HybridHost, the callback is stored and this object is registered as a
 * resume listener. The next onResume finishes the action with no data and unregisters. An
 * unroutable URL, a host that is not a HybridHost, or a missing "url" key each answer at once with
 * an error.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.utils.route.UrlRouteHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionOpenURL implements HybridAction, HybridCallback.ResumeListener {

    private ActionCallback callback;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        try {
            if (context instanceof HybridHost) {
                String url = jsonObject.getString("url");
                // route returning false means no handler took the URL, which is reported as an
                // invalid "url" parameter.
                if (UrlRouteHandler.getInstance().route(url, context)) {
                    this.callback = callback;
                    ((HybridHost) context).addListener(this);
                } else {
                    callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
                }


            } else {
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
            }
        } catch (JSONException e) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }


    }

    @Override
    public void onResume(Activity activity) {
        // A null callback means no route succeeded. After answering, the listener is removed so
        // that later resumes do not finish the action again.
        if (callback != null) {
            callback.actionDidFinish(null, null);
            if (activity instanceof HybridHost) {
                ((HybridHost) activity).removeListener(this);
            }
        }
    }
}
