/*
 * Base for every share target. It holds the result and dialog callbacks that subclasses report to,
 * and a default content check that ShareProxy runs before share.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.ShareContent;

public abstract class ShareChannel {

    public interface ShareCallback {
        void onShareResult(boolean success, String type, ShareContent content, String errorMessage);
    }

    public interface ShareDialogCallback {
        void onDialogAction(Context context, int actionId, boolean clickOutSide);
    }

    public ShareCallback callback;
    protected ShareDialogCallback dialogCallback;

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setDialogCallback(ShareDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public abstract void share(Context context, ShareContent content) throws IllegalArgumentException;

    /**
     * Default rule: title, targetUrl, imageUrl and summary must all be non-empty, or an
     * IllegalArgumentException with no message is thrown. Subclasses add to this rule or replace
     * it.
     */
    protected void validate(ShareContent content) throws IllegalArgumentException {
        if (TextUtils.isEmpty(content.title) || TextUtils.isEmpty(content.targetUrl) ||
                TextUtils.isEmpty(content.imageUrl) || TextUtils.isEmpty(content.summary)) {
            throw new IllegalArgumentException();
        }
    }
}
