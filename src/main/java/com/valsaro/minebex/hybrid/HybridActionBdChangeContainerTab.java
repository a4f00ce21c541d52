/*
 * Posts a ContainerTabChangeEvent carrying switch_tab to the default EventBus, then finishes the
 * callback at once with no data. optInt gives tab id 0 when switch_tab is missing.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.event.ContainerTabChangeEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 通知容器切tab
 * 参数:
 * switch_tab 切tab
 */
public class HybridActionBdChangeContainerTab implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView view, Context cxt, ActionCallback callback) {
        int tabId = obj.optInt("switch_tab");
        EventBus.getDefault().post(new ContainerTabChangeEvent(tabId));
        callback.actionDidFinish(null, null);
    }
}
