/*
 * Shares a link or rich message to WeChat Moments: it fills the inherited WeixinShare fields,
 * checks that WeChat is installed and reports a high enough API level, then lets the inherited
 * sendMessage build and send the message with the timeline scene.
 */
package com.minebex.common.share.channel;

import android.content.Context;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信--分享至朋友圈--链接&图文消息
 */
class TimelineShareChannel extends WeixinShare {
  @Override
  public void share(Context context, ShareContent shareContent) throws IllegalArgumentException {
    callback2 = callback;
    channelName = "timeline";
    this.shareContent = shareContent;
    initWxApi(context);
    //检测是否安装微信
    if (!wxApi.isWXAppInstalled()) {
      ShareUtils.showToast(context, "您还没有安装微信");
      return;
    }
    //判断微信版本是否支持分享到朋友圈
    if (wxApi.getWXAppSupportAPI() >= 553779201) {
      sendMessage(shareContent, SendMessageToWX.Req.WXSceneTimeline);
    } else {
      ShareUtils.showToast(context, "您的微信不支持分享到朋友圈");
    }
  }
}
