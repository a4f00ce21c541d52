/*
 * Shares one image to the WeChat Moments scene through the WeChat open SDK. It fills the inherited
 * WeixinShare fields and initializes the API. It then checks that WeChat is installed and that its
 * reported API level reaches the Moments threshold, and sends an image message; if either check
 * fails it shows a toast instead.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 分享至朋友圈--图片
 */
class TimelineImageChannel extends WeixinShare {

  @Override public void share(Context context, ShareContent shareContent)
      throws IllegalArgumentException {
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
      //初始化WXImageObject和WXMediaMessage对象
      WXImageObject imgObj = new WXImageObject();
      // A local file path wins; only when imagePath is empty is the thumbnail bitmap compressed
      // into imageData.
      if (!TextUtils.isEmpty(shareContent.imagePath)) {
        imgObj.imagePath = shareContent.imagePath;
      } else {
        imgObj.imageData = ShareUtils.shrinkForUpload(shareContent.thumbnail);
      }
      //设置缩略图
      WXMediaMessage msg = new WXMediaMessage(imgObj);
      // The preview thumbnail always comes from shareContent.thumbnail, even when the main image
      // is a file path.
      msg.thumbData = ShareUtils.shrinkForIcon(shareContent.thumbnail);
      //构造一个Req
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.message = msg;
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
      //调用api接口发送数据到微信
      wxApi.sendReq(req);
    } else {
      ShareUtils.showToast(context, "您的微信不支持分享到朋友圈");
    }
  }
}
