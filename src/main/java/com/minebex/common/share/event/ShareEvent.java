/*
 * Share outcome posted on EventBus: a code (QzoneShare posts 0, 1 or 2), an optional message, and
 * a tag set by chaining.
 */
package com.minebex.common.share.event;

public class ShareEvent {
    public int code;
    public String message;
    public String tag;

    public ShareEvent(int code) {
        this.code = code;
    }

    public ShareEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ShareEvent setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
