/*
 * Forwards an analytics event from a page. The non-empty "type" becomes the event name and the
 * "params" object becomes a map of properties. When "router" is missing or empty, it is filled
 * from the page currently tracked by PageTracker. The event is counted in Umeng under one fixed
 * key and sent to Analytics before the callback finishes with no data.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.minebex.common.analyse.Analytics;
import com.minebex.common.analyse.ParamsUtils;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.analyse.PageTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HybridActionLogEvent implements HybridAction {
    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        String eventType = jsonObject.optString("type");
        if (TextUtils.isEmpty(eventType)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("type"), null);
            return;
        }
        // Only a JSON object is accepted; absent params, or params of another type, are reported
        // as an invalid "params" argument.
        JSONObject extras = jsonObject.optJSONObject("params");
        if (extras == null) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("params"), null);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            Map map = (Map) ParamsUtils.toMap(extras.toString());
            params.putAll(map);
            // A router supplied by the page is kept; only a null or empty-string value is
            // replaced, and only when a current page is known.
            if (params.get("router") == null || (params.get("router") instanceof String && TextUtils.isEmpty((String) params.get("router")))) {
                if (PageTracker.getInstance().getCurrentPage() != null) {
                    params.put("router", PageTracker.getInstance().getCurrentPage().router);
                }
            }

            // Umeng receives only the event type, so its counts group all hybrid events under
            // kHybridActionLogEvent by type; the full parameters go to Analytics.
            HashMap<String, String> u = new HashMap<>();
            u.put("event_type", eventType);
            MobclickAgent.onEvent(AppGlobals.getApplication(), "kHybridActionLogEvent", u);
            Analytics.getInstance().track(eventType, params);
            callback.actionDidFinish(null, null);
        }
    }
}
