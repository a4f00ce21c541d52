package com.valsaro.android.uranus.gt;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valsaro.android.uranus.Uranus;

/**
 * Receives the Getui SDK's results for channel 0: the client id is reported to Uranus as the
 * token, a transmitted message's payload is dispatched to the channel's listener, and so is the
 * content of a notification Getui showed when the user taps it.
 */
public class PushIntentService extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d("HBUranus", "[GETUI] clientId: " + clientId);
        Uranus.reportToken(context, 0, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload != null) {
            Uranus.dispatchNotification(0, new String(payload));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Uranus.dispatchClick(0, msg.getContent());
    }
}
