package com.valsaro.minebex.trade.payapi;

import de.greenrobot.event.EventBus;

/**
 * The pay module's WeChat Pay end: WXPayEntryActivity (which looks it up by name) hands it
 * WeChat's pay result, and it posts the outcome on the EventBus to the screen waiting for it.
 */
public class WXPayApi {
    private static final WXPayApi INSTANCE = new WXPayApi();

    /** A finished WeChat payment: whether it was paid, and the message given with it. */
    public static class PayResultEvent {
        public final boolean success;
        public final String message;

        PayResultEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    public static WXPayApi getInstance() {
        return INSTANCE;
    }

    public void onPaySuccess(String message) {
        EventBus.getDefault().post(new PayResultEvent(true, message));
    }

    public void onPayFailed(String message) {
        EventBus.getDefault().post(new PayResultEvent(false, message));
    }
}
