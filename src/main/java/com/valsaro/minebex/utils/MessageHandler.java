package com.valsaro.minebex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes messages to its host, held weakly so a page can be freed.
 */
public class MessageHandler extends Handler {

    public interface MessageHandlerCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<MessageHandlerCallback> host;

    public MessageHandler(MessageHandlerCallback host) {
        super(Looper.getMainLooper());
        this.host = new WeakReference<>(host);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandlerCallback callback = host.get();
        if (callback != null) callback.handleMessage(msg);
    }
}
