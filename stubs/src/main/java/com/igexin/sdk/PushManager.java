// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves; no Getui server here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records the app's Getui calls. Once both the push service and the intent service are registered,
 * it gives the device a local client id (derived from the package name) and delivers it to the
 * intent service's onReceiveClientId on the main thread, as the SDK does after it connects.
 * {@link #receiveMessage} plays the Getui server sending a transmitted message to the device,
 * {@link #clickNotification} the user tapping a notification Getui showed.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private boolean running;
    /** Set by initialize: the client id is delivered once per start, when both services are known. */
    private boolean connecting;
    private String alias;
    private Tag[] tags;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        pushService = serviceClass;
        running = true;
        connecting = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        deliverClientId(context);
    }

    public void stopService(Context context) {
        running = false;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        this.tags = tags;
        return 0;
    }

    /** The alias the device is bound to now, as the Getui server holds it; null when none. */
    public String boundAlias() {
        return alias;
    }

    /** The names of the tags last set on the device. */
    public List<String> tagNames() {
        List<String> names = new ArrayList<>();
        if (tags != null) {
            for (Tag tag : tags) names.add(tag.getName());
        }
        return names;
    }

    /**
     * Delivers a transmitted message to the running push's intent service (onReceiveMessageData)
     * on the main thread; dropped, as on a device, when push is not running.
     */
    public void receiveMessage(Context context, byte[] payload) {
        final GTTransmitMessage message = new GTTransmitMessage(payload);
        deliver(context, (service, appContext) -> service.onReceiveMessageData(appContext, message));
    }

    /**
     * Delivers the tap on a notification Getui showed to the running push's intent service
     * (onNotificationMessageClicked) on the main thread; dropped when push is not running.
     */
    public void clickNotification(Context context, String content) {
        final GTNotificationMessage message = new GTNotificationMessage(content);
        deliver(context, (service, appContext) -> service.onNotificationMessageClicked(appContext, message));
    }

    /** Runs the call on a new instance of the running push's intent service on the main thread; dropped when push is not running. */
    private void deliver(Context context, final java.util.function.BiConsumer<GTIntentService, Context> call) {
        if (pushService == null || intentService == null || !running) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Class<? extends GTIntentService> target = intentService;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    call.accept(target.getConstructor().newInstance(), appContext);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private void deliverClientId(Context context) {
        if (pushService == null || intentService == null || !running || !connecting) {
            return;
        }
        connecting = false;
        final Context appContext = context.getApplicationContext();
        clientId = UUID.nameUUIDFromBytes(("getui:" + appContext.getPackageName()).getBytes())
                .toString().replace("-", "");
        final Class<? extends GTIntentService> target = intentService;
        final String cid = clientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    target.getConstructor().newInstance().onReceiveClientId(appContext, cid);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
