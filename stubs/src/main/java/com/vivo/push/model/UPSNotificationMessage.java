// Stand-in for the vivo push SDK (com.vivo.push.model.UPSNotificationMessage), which no registry serves.
package com.vivo.push.model;

import java.io.Serializable;

/** A notification vivo push showed on the device; the skip content is the sender's custom data for the app. */
public class UPSNotificationMessage implements Serializable {
    private final String skipContent;

    public UPSNotificationMessage(String skipContent) {
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
