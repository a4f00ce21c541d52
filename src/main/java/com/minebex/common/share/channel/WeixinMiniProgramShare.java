/*
 * Same flow as WeixinShare.share, but results are labelled "weixinminiprogram". sendMessage builds
 * the mini-program card only when miniProgramUserName and miniProgramPath are set and isImageShare
 * is false; otherwise it sends a picture or a web page.
 */
package com.minebex.common.share.channel;

import android.content.Context;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

class WeixinMiniProgramShare extends WeixinShare {

    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
        callback2 = callback;
        channelName = "weixinminiprogram";
        shareContent = content;
        initWxApi(context);

        if (wxApi.isWXAppInstalled()) {
            sendMessage(content, SendMessageToWX.Req.WXSceneSession);
        } else {
            ShareUtils.showToast(context, "您还没有安装微信");
            ShareUtils.postShareEvent(3, shareContent, "WeChat");
        }
    }
}
