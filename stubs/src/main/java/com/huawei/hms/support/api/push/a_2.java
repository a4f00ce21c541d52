// Stand-in for the Huawei HMS SDK (its HuaweiPush, under the name the app uses), which no registry serves; no HMS push server here.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The HMS push API. A token request on a connected client gives the device a local token (derived
 * from the package name) and broadcasts it to the app's PushReceiver, as HMS does; a push-state
 * request broadcasts "connected".
 */
public class a_2 {
    /** PUSH_API */
    public static final Api a = new Api("HuaweiPush.API");

    /** HuaweiPushApi */
    public static class b {
        /** getToken */
        public static com.huawei.hms.support.api.b.b_2<d> a(com.huawei.hms.api.d client) {
            Context context = client.getContext();
            String token = UUID.nameUUIDFromBytes(("hms:" + context.getPackageName()).getBytes())
                    .toString().replace("-", "");
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION)
                    .setPackage(context.getPackageName())
                    .putExtra("device_token", token.getBytes(Charset.forName("UTF-8")))
                    .putExtra("belongId", "1");
            context.sendBroadcast(intent);
            return new com.huawei.hms.support.api.b.b_2<>(new d(0));
        }

        /** getPushState */
        public static void b(com.huawei.hms.api.d client) {
            Context context = client.getContext();
            Intent intent = new Intent(PushReceiver.ACTION_PUSH_STATE)
                    .setPackage(context.getPackageName())
                    .putExtra("push_state", client.c());
            context.sendBroadcast(intent);
        }
    }
}
