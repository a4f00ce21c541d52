package com.minebex.common.share.event;

import android.os.Bundle;

/**
 * Posted on the EventBus when a platform hands back an authorisation result (type 2: WeChat
 * SendAuth); the bundle holds the platform's response.
 */
public class AuthEvent {
    public int type;
    public Bundle data;

    public AuthEvent(int type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
