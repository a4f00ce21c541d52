package com.minebex.common.share.util;

import android.app.Activity;
import android.content.Context;

import com.minebex.common.share.ShareContent;

import java.util.List;

public class ShareHelper2 {

    public static void startShare(Context context, List<String> urls, String previewImageUrl,
                                  ShareAction shareAction) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        shareAction.context = context;
        shareAction.shareData = new ShareContent();
        shareAction.shareData.imageUrls = urls;
        shareAction.onSizeKnown(urls.size());
        shareAction.onDispatch(context, shareAction.shareData);
    }

    public static abstract class ShareAction {

        private Context context;
        ShareContent shareData;

        public void onPrepare() {

        }

        public abstract void onSizeKnown(int size);

        public void execute() {
            showShareDialog();
            onPrepare();
        }

        public void onDispatch(Context context, ShareContent data) {
            execute();
        }

        private void showShareDialog() {
            if (context instanceof Activity) {
                List<String> urls = shareData.imageUrls;
                String previewUrl = "";
                if (urls != null && !urls.isEmpty()) {
                    previewUrl = urls.get(0);
                }

                new ShareHelper.ShareBuilder()
                        .setImageUrl(previewUrl)
                        .setImageShare(true)
                        .build()
                        .shareToChannel((Activity) context, 9, 0, null);
            }
        }
    }
}
