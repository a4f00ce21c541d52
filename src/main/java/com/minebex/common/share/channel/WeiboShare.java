/*
 * Shares to Weibo through its SDK as one message carrying the tagged summary, the thumbnail and a
 * link card. share stores the content for the result callback, which gets the outcome once
 * ShareManager.handleNewIntent passes the returned intent on. Success and failure reach the share
 * callback, while cancel only posts an event (codes 0, 1 and 2).
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare extends ShareChannel {

	protected SsoHandler ssoHandler;
	protected WbShareHandler wbShareHandler;
	public ShareContent shareContent;


	/**
	 * Created once per instance; context must be an Activity because of the cast.
	 */
	protected void initWeibo(Context context) {
		if (wbShareHandler == null) {
			wbShareHandler = new WbShareHandler((Activity) context);
            wbShareHandler.registerApp();
		}
	}

	@Override
	public void share(Context context, ShareContent content) throws IllegalArgumentException {
        // The tag is added only when the summary lacks it. If the tag would push the length over
        // 140, the summary is cut so the total comes to 140. For example, a 150-char summary with
        // the 7-char tag becomes 130 chars plus "..." plus the tag.
        String tag = content.summary.contains("@示例商城") ? "" : " @示例商城 ";
        if (content.summary.length() + tag.length() > 140) {
            content.summary = content.summary.substring(0, 137 - tag.length()) + "...";
        }
        // summary is changed in place, so the caller's object keeps the tag, and a repeat share
        // adds no second one.
        content.summary = content.summary + tag;
        this.shareContent = content;
        initWeibo(context);
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = content.summary;
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(content.thumbnail);

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "分享链接";
		mediaObject.description = content.targetUrl;
		// Needs a non-null thumbnail, which validate enforces; the link card thumb is rescaled to
		// 100x100 without filtering.
		mediaObject.setThumbImage(Bitmap.createScaledBitmap(content.thumbnail, 100, 100, false));
		mediaObject.actionUrl = content.targetUrl;

		weiboMessage.textObject = textObject;
		weiboMessage.imageObject = imageObject;
		weiboMessage.mediaObject = mediaObject;

		wbShareHandler.shareMessage(weiboMessage, false);
	}

    @Override
    protected void validate(ShareContent content) throws IllegalArgumentException {
        super.validate(content);
        if (content.thumbnail == null) {
            throw new IllegalArgumentException();
        }
    }

    public WbShareCallback shareCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            ShareUtils.showToast(null, "分享成功");
            ShareUtils.postShareEvent(0, shareContent, "Sina");
            if (callback != null) {
                callback.onShareResult(true, "weibo", shareContent, null);
            }
        }

        @Override
        public void onWbShareCancel() {
            ShareUtils.postShareEvent(1, shareContent, "Sina");
        }

        @Override
        public void onWbShareFail() {
            ShareUtils.postShareEvent(2, shareContent, "Sina");
            if (callback != null) {
                callback.onShareResult(false, "weibo", shareContent, "分享失败");
            }
        }
    };
}
