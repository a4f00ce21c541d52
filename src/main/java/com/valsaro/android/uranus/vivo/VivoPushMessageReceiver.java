package com.valsaro.android.uranus.vivo;

import android.content.Context;

import com.valsaro.android.uranus.Uranus;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * Receives the vivo push SDK's callbacks for channel 5: the custom content of a notification vivo
 * showed is dispatched to the channel's listener when the user taps it. The token is read with
 * VivoPush's getClientId.
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Uranus.dispatchClick(5, msg.getSkipContent());
    }
}
