// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves; no XG server here.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Records the app's XG calls. Registering gives the device a local token (derived from the package
 * name) and reports it to the callback's onSuccess on the main thread; unregistering clears it.
 */
public class XGPushManager {
    private static final Set<String> tags = new HashSet<>();

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = UUID.nameUUIDFromBytes(("xg:" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        XGPushConfig.token = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
        }
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.token = null;
    }

    public static void setTag(Context context, String tagName) {
        tags.add(tagName);
    }
}
