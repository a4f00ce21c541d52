/*
 * Wraps one channel and forwards the callback setters to it. It runs the delegate's validate
 * before its share, so invalid content throws IllegalArgumentException before any platform call.
 */
package com.minebex.common.share.channel;

import android.content.Context;

import com.minebex.common.share.ShareContent;

public class ShareProxy extends ShareChannel {

    private ShareChannel delegate;

    public ShareChannel getDelegate() {
        return delegate;
    }

    /**
     * ShareManager keeps this proxy and unwraps the delegate to route platform results.
     */
    public ShareProxy(ShareChannel delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setCallback(ShareCallback callback) {
        if (delegate != null) {
            delegate.setCallback(callback);
        }
    }

    @Override
    public void setDialogCallback(ShareDialogCallback dialogCallback) {
        if (delegate != null) {
            delegate.setDialogCallback(dialogCallback);
        }
    }

    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
        delegate.validate(content);
        delegate.share(context, content);
    }
}
