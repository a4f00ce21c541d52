// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage); the Weibo SDK is not served here.
package com.sina.weibo.sdk.api;

/** A Weibo share message: text, image and a web page card. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
