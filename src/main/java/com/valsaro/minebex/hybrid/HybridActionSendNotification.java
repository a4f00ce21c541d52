/*
 * Relays a text from the page to the rest of the app as a TextHolder event on the default
 * EventBus. The callback is finished before posting, and an empty or missing name posts nothing.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.compat.TextHolder;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HybridActionSendNotification implements HybridAction{

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        callback.actionDidFinish(null, null);

        String text = jsonObject.optString("name");
        if (!TextUtils.isEmpty(text)) {
            // 以事件形式发送通知
            EventBus.getDefault().post(new TextHolder(text));
        }
    }
}
