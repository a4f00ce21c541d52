// Stand-in for the Xiaomi MiPush SDK (its MiPushClient, under the name the app uses), which no registry serves; no MiPush server here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Records the app's MiPush calls. Registering gives the device a local registration id (derived
 * from the package and app id); unregistering clears it.
 */
public class h {
    private static String regId;
    private static String alias;

    /** registerPush */
    public static void a(Context context, String appId, String appKey) {
        regId = UUID.nameUUIDFromBytes(("mipush:" + context.getPackageName() + ":" + appId).getBytes())
                .toString().replace("-", "");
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
