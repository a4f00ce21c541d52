// Stand-in for the OPPO push SDK (com.coloros.mcssdk PushManager, under the name the app uses), which no registry serves; no OPPO push service here.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.d.c;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records the app's OPPO push calls. Push is supported only where the OPPO push service app is
 * installed, as the SDK checks. Registering gives the device a local registration id (derived from
 * the package and app key) and delivers it to the callback on the main thread; unregistering
 * reports code 0 to the same callback.
 */
public class a_2 {
    private static final String MCS_PACKAGE = "com.coloros.mcs";
    private static final a_2 instance = new a_2();

    private c callback;
    private String registerId;
    private final List<String> aliases = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    /** getInstance */
    public static a_2 c() {
        return instance;
    }

    /** isSupportPush */
    public static boolean a(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** register */
    public void a(Context context, String appKey, String appSecret, c pushCallback) {
        callback = pushCallback;
        registerId = UUID.nameUUIDFromBytes(("oppo:" + context.getPackageName() + ":" + appKey).getBytes())
                .toString().replace("-", "");
        final c cb = pushCallback;
        final String id = registerId;
        post(new Runnable() {
            @Override
            public void run() {
                cb.a(0, id);
            }
        });
    }

    /** unRegister */
    public void e() {
        if (callback == null) {
            return;
        }
        registerId = null;
        final c cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.a(0);
            }
        });
    }

    /** setAliases */
    public void a(List<String> list) {
        aliases.clear();
        aliases.addAll(list);
    }

    /** unsetAlias */
    public void b(String alias) {
        aliases.remove(alias);
    }

    /** setTags */
    public void c(List<String> list) {
        tags.clear();
        tags.addAll(list);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
