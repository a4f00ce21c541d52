/*
 * Hybrid action that builds a ShareContent from the optional "scene", "templateId" and "reserved"
 * parameters and sends it through share channel 14. The final response arrives later through a
 * subscribe callback set on the channel's delegate. That response is turned into JSON with
 * fastjson and returned to the page.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.channel.ShareManager;
import com.minebex.common.share.channel.ShareProxy;
import com.minebex.common.share.channel.WeixinSubscribeShare;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionWxSubscribeMessage implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webView, final Context context, final ActionCallback callback) {
        ShareContent content = new ShareContent();
        try {
            // Each key is copied only when present. getInt throws JSONException for a non-numeric
            // "scene", which the catch below reports as error code 1.
            if(params.has("scene"))
                content.scene = params.getInt("scene");
            if(params.has("templateId"))
                content.templateId =params.getString("templateId");
            if(params.has("reserved"))
                content.reserved =params.getString("reserved");

            // Casting the channel to ShareProxy and its delegate to WeixinSubscribeShare means
            // channel 14 must be backed by that type.
            ShareProxy shareProxy = (ShareProxy)ShareManager.selectChannel(14);
            shareProxy.share(context,content);
            ((WeixinSubscribeShare) shareProxy.getDelegate()).setSubscribeCallback(new WeixinSubscribeShare.SubscribeCallback() {
                @Override
                public void onResp(BaseResp baseResp) {
                    // fastjson converts the response object's properties into a JSON value, which
                    // becomes the action's result.
                    callback.actionDidFinish(null,com.alibaba.fastjson.JSON.toJSON(baseResp));
                }
            });
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            callback.actionDidFinish(new HybridActionError(1, e.getMessage()), null);
        }
    }
}
