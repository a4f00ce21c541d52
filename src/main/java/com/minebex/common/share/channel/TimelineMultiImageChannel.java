/*
 * Shares a list of local image files to WeChat Moments by launching WeChat's timeline share
 * activity with an explicit intent. The SDK instance is created lazily and only checks
 * installation and API level. The installed WeChat versionCode then picks the path: below 1380 all
 * files go in one ACTION_SEND_MULTIPLE intent, otherwise only the first file is sent with
 * ACTION_SEND. If anything in that block throws, failure is reported and the channel ShareManager
 * returns for 9 shares the first image as a decoded bitmap instead.
 */
package com.minebex.common.share.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareConfig;
import com.minebex.common.share.util.ShareFileProvider;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享至朋友圈的多张图
 */
class TimelineMultiImageChannel extends ShareChannel {
  /**
   * Created once per channel instance by initApi and reused on later shares.
   */
  private IWXAPI api;

  /**
   * Rejects content with a null or empty imageUrls list; share makes the same check itself and
   * shows a toast rather than throwing.
   */
  @Override protected void validate(ShareContent shareContent) throws IllegalArgumentException {
    if (shareContent.imageUrls == null || shareContent.imageUrls.isEmpty()) {
      throw new IllegalArgumentException();
    }
  }

  @Override public void share(Context context, ShareContent shareContent)
      throws IllegalArgumentException {
    List<String> imageUrls = shareContent.imageUrls;
    if (imageUrls == null || imageUrls.isEmpty()) {
      ShareUtils.showToast(context, "您没有选择要分享的图片");
      return;
    }
    initApi(context.getApplicationContext());
    //检测是否安装微信
    if (!api.isWXAppInstalled()) {
      ShareUtils.showToast(context, "您还没有安装微信");
      return;
    }
    //判断微信版本是否支持分享到朋友圈
    if (api.getWXAppSupportAPI() < 553779201) {
      ShareUtils.showToast(context, "您的微信不支持分享到朋友圈");
      return;
    }
    PackageManager pm = context.getPackageManager();
    // Stays 0 when the WeChat package is not found, and 0 is below 1380, so the flow takes the
    // multi-image branch.
    long versionCode = 0L;
    try {
      PackageInfo weixin = pm.getPackageInfo("com.tencent.mm", 0);
      versionCode = weixin.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    try {
      if (versionCode < 1380L) {
        //旧版微信,一次分享多张图片
        ComponentName comp = new ComponentName("com.tencent.mm",
            "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        Intent intent = new Intent().setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Kdescription", shareContent.summary);
        // Each path becomes a content Uri from ShareFileProvider; a file that fails to convert is
        // skipped, so the list can be shorter than imageUrls or even empty.
        ArrayList<Uri> arrayList = new ArrayList<>(imageUrls.size());
        for (String imageUrl : imageUrls) {
          try {
            Uri uri;
            uri = ShareFileProvider.getShareUri(context, new File(imageUrl));
            arrayList.add(uri);
          } catch (Exception e) {
            //IGNORED
          }
        }
        intent.putExtra(Intent.EXTRA_STREAM, arrayList);
        context.startActivity(intent);
        // Success is reported as soon as the activity starts, not when the user finishes posting
        // in WeChat.
        if (callback != null) {
          callback.onShareResult(true, "timeline_multiimage", shareContent, null);
        }
      } else {
        //新版微信,只分享第一张图片
        ComponentName comp = new ComponentName("com.tencent.mm",
            "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        Intent intent = new Intent().setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Kdescription", shareContent.summary);
        try {
          // If the first file cannot be turned into a Uri, the intent is still started, just
          // without EXTRA_STREAM.
          intent.putExtra(Intent.EXTRA_STREAM,
              ShareFileProvider.getShareUri(context, new File(imageUrls.get(0))));
        } catch (Exception e) {
          //IGNORED
        }
        context.startActivity(intent);
        if (callback != null) {
          callback.onShareResult(true, "timeline_multiimage", shareContent, null);
        }
      }
    } catch (Exception e) {
      if (callback != null) {
        callback.onShareResult(false, "timeline_multiimage", shareContent, e.getMessage());
      }
      //分享失败,改为分享第一张图片
      shareContent.thumbnail = BitmapFactory.decodeFile(imageUrls.get(0));
      ShareChannel timelineImageChannel = ShareManager.selectChannel(9);
      if(timelineImageChannel!=null) {
        timelineImageChannel.share(context, shareContent);
      }
    }
  }

  private void initApi(Context context) {
    // Guarded so the API is created and registered with the configured WeChat app id only once.
    if (null == api) {
      api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConfig.getInstance().getWxAppId(),
          false);
      api.registerApp(ShareConfig.getInstance().getWxAppId());
    }
  }
}
