/*
 * Checks a list of package names and answers with a boolean array in the same order.
 * getPackageInfo succeeding means installed, and NameNotFoundException means not installed; e.g.
 * ["a.b","c.d"] with only c.d installed gives [false,true]. The work is posted with runOnUiThread,
 * so cxt must be an Activity and the reply comes later.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量检测app是否安装
 */
public class HybridActionCheckAppsInstall implements HybridAction {
    @Override
    public void doAction(JSONObject obj, final WebView view, final Context cxt, final ActionCallback callback) {
        final JSONArray packages = obj.optJSONArray("packages");
        // A missing or non-array packages value is rejected before anything is posted.
        if (packages == null) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("packages"), null);
            return;
        }

        ((Activity)cxt).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray result = new JSONArray();
                for (int i=0; i<packages.length(); i++) {
                    try {
                        String p = packages.getString(i);
                        try {
                            cxt.getPackageManager().getPackageInfo(p, PackageManager.GET_ACTIVITIES);
                            result.put(true);
                        } catch (PackageManager.NameNotFoundException e) {
                            result.put(false);
                        }
                    } catch (JSONException e) {
                        // An entry that getString cannot read ends the whole check with an error;
                        // no partial result is sent.
                        callback.actionDidFinish(new HybridActionError(1, "invalid param packages"), null);
                        return;
                    }
                }
                callback.actionDidFinish(null, result);
            }
        });
    }
}
