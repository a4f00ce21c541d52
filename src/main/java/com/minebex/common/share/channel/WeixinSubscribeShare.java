/*
 * Sends a WeChat subscribe-message request built from templateId, scene and reserved. Every
 * response it receives goes to an optional SubscribeCallback.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

public class WeixinSubscribeShare extends WeixinShare {

    private SubscribeCallback callback3;

    /**
     * Replaces the base check entirely: only templateId must be non-empty, so no title, link or
     * thumbnail is needed.
     */
    @Override
    protected void validate(ShareContent content) throws IllegalArgumentException {
        if (TextUtils.isEmpty(content.templateId)) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void share(Context context, ShareContent content) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = content.scene;
        req.templateID = content.templateId;
        req.reserved = content.reserved;
	    initWxApi(context);
        // Without WeChat only a toast is shown, with no event or callback.
        if (!wxApi.isWXAppInstalled()) {
		    ShareUtils.showToast(context, "您还没有安装微信");
	    } else {
		    wxApi.sendReq(req);
	    }
    }

    public void setSubscribeCallback(SubscribeCallback callback) {
        this.callback3 = callback;
    }

    public interface SubscribeCallback {
        void onResp(BaseResp resp);
    }

    @Override
    public void onWxResponse(Context context, BaseResp resp) {
        // A subscribe answer is no share: no share toast or event for it.
        if (!(resp instanceof SubscribeMessage.Resp)) {
            super.onWxResponse(context, resp);
        }
        // Called for every response routed here, after the base handling for non-subscribe ones.
        if (callback3 != null) {
            callback3.onResp(resp);
        }
    }
}
