// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves; a notification Getui showed.
package com.igexin.sdk.message;

/** A notification the Getui SDK showed on the device (see PushManager.clickNotification). */
public class GTNotificationMessage {
    private final String content;

    public GTNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
