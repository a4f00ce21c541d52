package com.valsaro.android.uranus.xm;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.Uranus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives the MiPush SDK's results for channel 1: a successful registration's id is reported to
 * Uranus as the token, a pass-through message is dispatched to the channel's listener, and so is
 * the content of a notification MiPush showed when the user taps it.
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> args = message.getCommandArguments();
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0 && args != null && !args.isEmpty()) {
            Log.d("HBUranus", "[XIAOMI] regId: " + args.get(0));
            Uranus.reportToken(context, 1, args.get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Uranus.dispatchNotification(1, message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Uranus.dispatchClick(1, message.getContent());
    }
}
