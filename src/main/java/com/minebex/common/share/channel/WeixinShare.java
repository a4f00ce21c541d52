/*
 * Shares to WeChat through the open SDK and turns its later response into toasts, share events and
 * the result callback. share saves the callback, channel name and content in fields, because the
 * answer comes back separately: ShareManager.handleWxResp calls onWxResponse. sendMessage builds
 * one of three message kinds and sends it to the scene it is given. Subclasses reuse initWxApi,
 * sendMessage and onWxResponse.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.common.share.R;
import com.minebex.common.share.ShareContent;
import com.minebex.common.share.event.AuthEvent;
import com.minebex.common.share.util.ShareConfig;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WeixinShare extends ShareChannel {

    protected IWXAPI wxApi;
    /**
     * Snapshot of callback taken in share and read by onWxResponse.
     */
    protected ShareCallback callback2;
    protected ShareContent shareContent;
    /**
     * Static, so every instance shares it: onWxResponse reports whichever name the latest share
     * call set.
     */
    public static String channelName = "weixin";

    /**
     * Created on first use by this instance and registered with the configured app id.
     */
    protected void initWxApi(Context context) {
        if (wxApi == null) {
	        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConfig.getInstance().getWxAppId(), false);
	        wxApi.registerApp(ShareConfig.getInstance().getWxAppId());
        }
    }

    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
        callback2 = callback;
        channelName = "weixin";
        shareContent = content;
        initWxApi(context);
        if (wxApi.isWXAppInstalled()) {
            sendMessage(content, SendMessageToWX.Req.WXSceneSession);
        } else {
            ShareUtils.showToast(context, "您还没有安装微信");
            // Code 3 marks WeChat as missing; no callback is made.
            ShareUtils.postShareEvent(3, shareContent, "WeChat");
        }
    }

    /**
     * Order matters: isImageShare wins over the mini-program fields, which win over the plain web
     * page.
     */
    protected void sendMessage(ShareContent content, int wxSceneSession) {
 	    if (content.isImageShare) {
		    WXImageObject imageObject = new WXImageObject();
		    // A file path is sent as it is; only when there is none is the thumbnail compressed
		    // into the image bytes.
		    if (!TextUtils.isEmpty(content.imagePath)) {
			    imageObject.imagePath = content.imagePath;
		    } else {
			    byte[] imageData = ShareUtils.shrinkForUpload(content.thumbnail);
			    imageObject.imageData = imageData;
		    }
		    WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
		    byte[] imageDataThumbnail = ShareUtils.shrinkForIcon(content.thumbnail);
		    mediaMessage.thumbData = imageDataThumbnail;

		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    req.message = mediaMessage;
		    // wxSceneSession is whatever scene the caller passes; share and the mini-program
		    // subclass pass the chat-session scene.
		    req.scene = wxSceneSession;
		    wxApi.sendReq(req);
		    return;
	    }

        // Both the mini-program user name and its path are needed; targetUrl is set as webpageUrl.
        if (!TextUtils.isEmpty(content.miniProgramUserName) && !TextUtils.isEmpty(content.miniProgramPath)) {
            // send miniprogram share message
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = content.targetUrl;

            miniProgramObject.userName = content.miniProgramUserName;
            miniProgramObject.path = content.miniProgramPath;
            miniProgramObject.miniprogramType = content.miniProgramType;
            miniProgramObject.withShareTicket = true;
            WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);

            mediaMessage.title = content.title;
            mediaMessage.description = content.summary;
            // The mini-program thumbnail is made with shrinkForShare, while the other two kinds
            // use shrinkForIcon.
            byte[] imageDataThumbnail = ShareUtils.shrinkForShare(content.thumbnail);
            mediaMessage.thumbData = imageDataThumbnail;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id; the image kind sets
            // none.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            req.scene = wxSceneSession;
            wxApi.sendReq(req);
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = content.targetUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = content.title;
        mediaMessage.description = content.summary;

        Bitmap bitmap = content.thumbnail;
        byte[] imageDataThumbnail = ShareUtils.shrinkForIcon(bitmap);
        mediaMessage.thumbData = imageDataThumbnail;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = wxSceneSession;
        wxApi.sendReq(req);
    }

    @Override
    protected void validate(ShareContent content) throws IllegalArgumentException {
        super.validate(content);
        // Every message kind reads the thumbnail, so it is required on top of the base fields.
        if (content.thumbnail == null) {
            throw new IllegalArgumentException();
        }
    }

    public void onWxResponse(Context context, BaseResp resp) {
        // Login answers also arrive here; they are posted as AuthEvent type 2 with the response
        // bundle and skip share handling.
        if (resp instanceof SendAuth.Resp) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            EventBus.getDefault().post(new AuthEvent(2, bundle));
            return;
        }

        // 0 is success (event 0 and callback true); -2 is the SDK's user-cancel code (event 1, no
        // callback); -4 and every other code count as failure (event 2 and callback false with a
        // message).
        switch (resp.errCode) {
            case 0:
                int msg = R.string.share_tip_success;
                ShareUtils.postShareEvent(0, shareContent, "WeChat");
                ShareUtils.showToastRes(context, msg);
                if (callback2 != null) {
                    callback2.onShareResult(true, channelName, shareContent, null);
                }

                break;
            case -2:
                msg = R.string.share_tip_cancel;
                ShareUtils.postShareEvent(1, shareContent, "WeChat");
                ShareUtils.showToastRes(context, msg);
                break;
            case -4:
                msg = R.string.share_tip_back;
                ShareUtils.postShareEvent(2, shareContent, "WeChat");
                ShareUtils.showToastRes(context, msg);
                if (callback2 != null) {
                    callback2.onShareResult(false, channelName, shareContent, "分享返回");
                }
                break;
            default:
                msg = R.string.share_tip_deny;
                ShareUtils.postShareEvent(2, shareContent, "WeChat");
                ShareUtils.showToastRes(context, msg);
                if (callback2 != null) {
                    callback2.onShareResult(false, channelName, shareContent, "分享被拒绝");
                }
                break;
        }
    }
}
