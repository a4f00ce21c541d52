/*
 * Checks the bridge APIs the page asks for. Each key of jsApiList that
 * HybridBridge.findActionClass resolves is added to the accepted array sent back through the
 * callback. An unresolved key whose value is "required" instead shows an update dialog and ends
 * the action with no callback, while unresolved keys with other values are dropped. A missing
 * jsApiList or an unreadable value gives a failed error.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.android.update.HBUpdateAgent;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置js-bridge Api列表
 */
public class HybridActionConfig implements HybridAction {
    @Override
    public void doAction(JSONObject call, WebView view, final Context cxt, ActionCallback callback) {
        try {
            JSONObject jsApiList = call.getJSONObject("jsApiList");

            JSONArray accept = new JSONArray();

            Iterator<String> keys = jsApiList.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                if (HybridBridge.findActionClass(key) != null) {
                    accept.put(key);
                } else if ("required".equals(jsApiList.getString(key))) {

                    // Both buttons finish the activity, so cxt must be an Activity. The update
                    // button first calls HBUpdateAgent's update.
                    AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
                    builder.setTitle("提升");
                    builder.setMessage("需要升级新版本，才能拥有该功能~");
                    builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) cxt).finish();
                        }
                    });
                    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HBUpdateAgent.getInstance().update();
                            ((Activity) cxt).finish();
                        }
                    });
                    builder.show();

                    // Stops at the first unresolved "required" key, so only one dialog is shown,
                    // and the keys accepted so far are never reported.
                    return;
                }
            }

            callback.actionDidFinish(null, accept);
        } catch (JSONException e) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
