// Stand-in for the Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler); the Weibo SDK is not served here.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Sends a share message to Weibo. As in the SDK, the result comes back to the sharing activity
 * as a new intent carrying "_weibo_resp_errcode" (0 ok, 1 cancel, 2 fail), which the activity
 * hands to doResultIntent. No Weibo client can answer here, so every share comes back failed.
 */
public class WbShareHandler {
    private static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private static final String KEY_ERRSTR = "_weibo_resp_errstr";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(KEY_ERRCODE, 2);
        result.putExtra(KEY_ERRSTR, "微博分享不可用");
        activity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, -1);
        if (code == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (code == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
