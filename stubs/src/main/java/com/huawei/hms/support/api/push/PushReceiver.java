// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.push.PushReceiver), which no registry serves.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

/**
 * Base of the app's HMS push receiver: turns the HMS broadcasts into calls of the token, message,
 * event and push-state methods the app overrides.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(action)) {
            byte[] token = intent.getByteArrayExtra("device_token");
            if (token != null) {
                a(context, new String(token, UTF_8), extras);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null) {
                a(context, msg, extras);
            }
        } else if (ACTION_CLICK.equals(action)) {
            a(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            a(context, intent.getBooleanExtra("push_state", false));
        }
    }

    /** onPushMsg: a pass-through message; true when handled. */
    public boolean a(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    /** onEvent: a notification was opened or one of its buttons tapped. */
    public void a(Context context, Event event, Bundle extras) {
    }

    /** onToken */
    public void a(Context context, String token, Bundle extras) {
    }

    /** onPushState */
    public void a(Context context, boolean pushState) {
    }
}
