/*
 * Lets a page trigger a native refresh through EventBus. When the payload's type is 1, an
 * EventStub is posted on the default bus for subscribers elsewhere in the app. A missing payload,
 * a missing type or any other value does nothing, and the callback is not invoked on any path.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.beishop.bdbase.event.EventStub;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class HybridActionHybridNotification implements HybridAction {
    public static final int TYPE_REFRESH_ORDER_COMMENT = 1;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        if (jsonObject == null || !jsonObject.has("type")) {
            return;
        }

        try {
            // optInt also converts a numeric string, so a type of "1" is treated the same as 1.
            int type = jsonObject.optInt("type");
            switch (type) {
                case TYPE_REFRESH_ORDER_COMMENT:
                    EventBus.getDefault().post(new EventStub());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
