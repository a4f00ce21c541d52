// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.TextObject); the Weibo SDK is not served here.
package com.sina.weibo.sdk.api;

/** The text part of a Weibo share message. */
public class TextObject {
    public String text;
}
