// Stand-in for the Xiaomi MiPush SDK (its MiPushClient, under the name the app uses), which no registry serves; no MiPush server here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

/**
 * Records the app's MiPush calls. Registering gives the device a local registration id (derived
 * from the package and app id) and sends the "register" result to the app's receiver, as the SDK
 * does once it reaches its server; unregistering clears it. {@link #receiveMessage} plays the
 * MiPush server sending a pass-through message to the device, {@link #clickNotification} the user
 * tapping a notification MiPush showed.
 */
public class h {
    private static String regId;
    private static String alias;

    /** registerPush */
    public static void a(Context context, String appId, String appKey) {
        regId = UUID.nameUUIDFromBytes(("mipush:" + context.getPackageName() + ":" + appId).getBytes())
                .toString().replace("-", "");
        send(context, new Intent().putExtra("key_command",
                new MiPushCommandMessage("register", 0, Collections.singletonList(regId))));
    }

    /** The MiPush server sends a pass-through message to this device. */
    public static void receiveMessage(Context context, String content) {
        send(context, new Intent().putExtra("key_message", new MiPushMessage(content)));
    }

    /** The user taps a notification MiPush showed on this device. */
    public static void clickNotification(Context context, String content) {
        send(context, new Intent().putExtra("key_message", new MiPushMessage(content)).putExtra("key_clicked", true));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setAction(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()));
    }

    /** unregisterPush */
    public static void g(Context context) {
        regId = null;
    }

    /** getRegId */
    public static String o(Context context) {
        return regId;
    }

    /** setAlias */
    public static void b(Context context, String alias, String category) {
        h.alias = alias;
    }

    /** unsetAlias */
    public static void c(Context context, String alias, String category) {
        if (alias != null && alias.equals(h.alias)) {
            h.alias = null;
        }
    }
}
