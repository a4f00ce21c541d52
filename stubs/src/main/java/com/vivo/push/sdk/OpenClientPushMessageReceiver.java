// Stand-in for the vivo push SDK (com.vivo.push.sdk.OpenClientPushMessageReceiver), which no registry serves.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Base of the app's vivo push receiver: turns the SDK's RECEIVE broadcast for a tapped notification
 * into a call of the click method the app overrides.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("notification_clicked");
        if (ACTION_RECEIVE.equals(intent.getAction()) && message instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) message);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);
}
