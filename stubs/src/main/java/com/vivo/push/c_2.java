// Stand-in for the vivo push SDK (its PushClient, under the name the app uses), which no registry serves; no vivo push service here.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Records the app's vivo push calls. Push is supported only where the vivo push service app is
 * installed. Turning push on gives the device a local registration id (derived from the package
 * name); every call reports state 0 to its listener on the main thread. {@link #clickNotification}
 * plays the user tapping a notification vivo push showed.
 */
public class c_2 {
    private static final String PUSH_SERVICE_PACKAGE = "com.vivo.pushservice";
    private static c_2 instance;

    private final Context context;
    private boolean initialized;
    private String regId;
    private String alias;
    private final Set<String> topics = new HashSet<>();

    private c_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** getInstance */
    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2(context);
        }
        return instance;
    }

    /** isSupport */
    public boolean c() {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** initialize */
    public void a() {
        initialized = true;
    }

    /** turnOnPush */
    public void a(a_2 listener) {
        regId = UUID.nameUUIDFromBytes(("vivo:" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        report(listener);
    }

    /** turnOffPush */
    public void b(a_2 listener) {
        regId = null;
        report(listener);
    }

    /** getRegId */
    public String b() {
        return regId;
    }

    /** bindAlias */
    public void a(String alias, a_2 listener) {
        this.alias = alias;
        report(listener);
    }

    /** unBindAlias */
    public void b(String alias, a_2 listener) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        report(listener);
    }

    /** setTopic */
    public void c(String topic, a_2 listener) {
        topics.add(topic);
        report(listener);
    }

    /**
     * The user taps a notification vivo push showed: the SDK sends it to the app's receiver; none
     * while push is off.
     */
    public void clickNotification(String skipContent) {
        if (regId == null) {
            return;
        }
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .putExtra("notification_clicked", new UPSNotificationMessage(skipContent))
                .setPackage(context.getPackageName()));
    }

    private static void report(final a_2 listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(0);
            }
        });
    }
}
