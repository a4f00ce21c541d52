/*
 * Shares a link card to QQ through the Tencent SDK and reports the outcome. share builds the
 * request bundle and hands the SDK a listener. The listener turns each outcome into a toast and a
 * share event (0 success, 1 cancel, 2 error), and for success and error it also calls the result
 * callback. ShareManager.handleActivityResult passes activity results on to the Tencent SDK while
 * this channel is the current one.
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareConfig;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

class QqShare extends ShareChannel {

    /**
     * Created on the first share and reused by later shares on the same instance; QzoneShare uses
     * it too.
     */
    protected Tencent qqApi;

    protected void initTencent(Context context) {
        if (qqApi == null) {
            qqApi = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(),
	                context.getApplicationContext());
        }
    }

    @Override
    public void share(final Context context, final ShareContent content) throws IllegalArgumentException {
        initTencent(context);

        // context is cast to Activity here, so a non-Activity context throws ClassCastException.
        if (qqApi.isSupportSSOLogin((Activity) context)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", content.title);
            params.putString("targetUrl", content.targetUrl);
            params.putString("summary", content.summary);
            params.putString("imageUrl", content.imageUrl);
            qqApi.shareToQQ((Activity) context, params, new IUiListener() {

                @Override
                public void onCancel() {
                    ShareUtils.showToast(context, "分享已取消");
                    ShareUtils.postShareEvent(1, content, "QQ");
                }

                @Override
                public void onError(UiError uiError) {
                    ShareUtils.showToast(context, uiError.errorMessage);
                    ShareUtils.postShareEvent(2, content, "QQ");
                    if (callback != null) {
                        callback.onShareResult(false, "qq", content, uiError.errorMessage);
                    }
                }

                @Override
                public void onComplete(Object o) {
                    ShareUtils.showToast(context, "分享成功");
                    ShareUtils.postShareEvent(0, content, "QQ");
                    if (callback != null) {
                        callback.onShareResult(true, "qq", content, null);
                    }
                }
            });
        } else {
            // When QQ can't share, no event and no callback are sent.
            ShareUtils.showToast(context, "您的手机QQ不支持分享，请下载最新版手机QQ");
        }
    }

}
