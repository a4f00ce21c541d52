package com.valsaro.beishop.bdbase.sharenew.action;

import android.app.Activity;
import android.graphics.Bitmap;

import com.minebex.common.share.util.ShareHelper;
import com.valsaro.beishop.bdbase.sharenew.callback.PosterCallback;
import com.valsaro.beishop.bdbase.sharenew.callback.ShareActionCallback;
import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.share.PosterShareHelper;
import com.valsaro.beishop.bdbase.sharenew.share.ShareUtils;

/**
 * The actions ShareUtils.shareToPlatform runs for a chosen platform: the link goes to WeChat
 * friends or the copy channel, the platform's images (else its link) go to the timeline, and a
 * platform with a poster target has the poster built from the server template and shown in the
 * dialog of its scene.
 */
public class DefaultShareActionCallback implements ShareActionCallback {

    @Override
    public void onShare(Activity activity, SharePlatform platform) {
        shareLink(activity, platform, "weixin");
    }

    @Override
    public void onSave(Activity activity, SharePlatform platform) {
        if (platform.images != null && !platform.images.isEmpty()) {
            // the images are saved to the cache first, then handed to the timeline together
            ShareUtils.shareImagesToTimeline(activity, platform.images, platform.desc, platform.analyseKV);
        } else {
            shareLink(activity, platform, "timeline");
        }
    }

    @Override
    public void onCopy(Activity activity, SharePlatform platform) {
        shareLink(activity, platform, "copy");
    }

    @Override
    public void onPreview(final Activity activity, SharePlatform platform) {
        if (platform.target == null) {
            return;
        }
        PosterShareHelper.sharePoster(activity, platform.target, new PosterCallback() {
            @Override
            public void onPosterReady(Bitmap bitmap, SharePosterInfo posterInfo) {
                PosterShareHelper.sharePosterByScene(activity, bitmap, posterInfo);
            }

            @Override
            public void onPosterFailed() {
            }
        });
    }

    private void shareLink(Activity activity, SharePlatform platform, String channelName) {
        new ShareHelper.ShareBuilder()
                .setTitle(platform.title)
                .setDescription(platform.desc)
                .setUrl(platform.link)
                .setImageUrl(platform.icon)
                .build()
                .shareByChannelName(activity, channelName, 0, platform.analyseKV);
    }
}
