/*
 * Receives HMS push callbacks for channel 3 and forwards them into Uranus: raw message bytes as
 * notifications, opened notifications as clicks, and new tokens through HuaweiChannel.setToken and
 * Uranus.reportToken. The push-state callback only logs.
 */
package com.valsaro.android.uranus.hw;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valsaro.android.uranus.Uranus;

public class MsgReceiver extends PushReceiver {
    /**
     * 接收通透消息
     */
    @Override
    public boolean a(Context context, byte[] msgBytes, Bundle extras) {
        try {
            Log.i("HBUranus", "Receive a Push pass-by message： " + new String(msgBytes, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 3: Huawei channel
        Uranus.dispatchNotification(3, new String(msgBytes));

        return false;
    }

    /**
     * notification message event callback
     */
    @Override
    public void a(Context context, Event event, Bundle extras) {
        Log.i("HBUranus", "onEvent: " + event + " extras: " + extras);
        // Opened events and button-click events both clear the shown notification, but only an
        // opened event is reported as a click.
        if (Event.NOTIFICATION_OPENED.equals(event)
                || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // getInt returns 0 when the key is missing, so only a real id leads to a cancel.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }

            /**
             * 接收扩展notification消息
             */
            String pushParam = extras.getString("pushMsg");
            Log.i("HBUranus", "receive extented notification message: " + pushParam);
            if (Event.NOTIFICATION_OPENED.equals(event)) {
                Uranus.dispatchClick(3, pushParam);
            }
        }

        // The superclass handler runs for every event, after the local handling.
        super.a(context, event, extras);
    }

    /**
     * get token callback
     */
    @Override
    public void a(Context context, String token, Bundle extras) {
        Log.i("HBUranus", "get token and belongId successful, token = " + token + ","
                + "belongId = " + extras.getString("belongId"));

        // Stored before reportToken, so HuaweiChannel.getClientId already returns this token when
        // the listener's onToken runs on the Uranus thread.
        HuaweiChannel.setToken(token);

        // If a listener is registered for id 3, this also stops every other channel.
        Uranus.reportToken(context, 3, token);
    }

    /**
     * @param pushState true：connected；false：disconnected
     */
    @Override
    public void a(Context context, boolean pushState) {
        try {
            Log.i("HBUranus", "The current push status： " + (pushState ? "Connected" : "Disconnected"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
