// Stand-in for the Weibo SDK (com.sina.weibo.sdk.share.WbShareCallback); the Weibo SDK is not served here.
package com.sina.weibo.sdk.share;

/** Result of a Weibo share, delivered by WbShareHandler.doResultIntent. */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
