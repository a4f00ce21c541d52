/*
 * Shares to Qzone the same way QqShare shares to QQ and reuses its lazily created Tencent client.
 * Outcomes are posted straight to EventBus as bare ShareEvent codes (0 success, 1 cancel, 2
 * error), without the content or a channel tag. Because it extends QqShare, ShareManager's QqShare
 * check also forwards its activity results.
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.event.ShareEvent;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

class QzoneShare extends QqShare {

    @Override
    public void share(final Context context, final ShareContent content) throws IllegalArgumentException {

        initTencent(context);

        if (qqApi.isSupportSSOLogin((Activity) context)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", content.title);
            params.putString("targetUrl", content.targetUrl);
            params.putString("summary", content.summary);
            // Only the single imageUrl goes into the list, so the content's imageUrls list is not
            // read.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(content.imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
            qqApi.shareToQzone((Activity) context, params, new IUiListener() {
                @Override
                public void onCancel() {
                    // Cancel gives only a toast and an event, with no callback.
                    ShareUtils.showToast(context, "分享已取消");
                    EventBus.getDefault().post(new ShareEvent(1));
                }

                @Override
                public void onError(UiError uiError) {
                    ShareUtils.showToast(context, uiError.errorMessage);
                    EventBus.getDefault().post(new ShareEvent(2));
                    if (callback != null) {
                        callback.onShareResult(false, "qzone", content, uiError.errorMessage);
                    }
                }

                @Override
                public void onComplete(Object o) {
                    ShareUtils.showToast(context, "分享成功");
                    EventBus.getDefault().post(new ShareEvent(0));
                    if (callback != null) {
                        callback.onShareResult(true, "qzone", content, null);
                    }
                }
            });
        } else {
            // The message is the same as for QQ because Qzone goes through the same QQ SSO support
            // check.
            ShareUtils.showToast(context, "您的手机QQ不支持分享，请下载最新版手机QQ");
        }
    }
}
