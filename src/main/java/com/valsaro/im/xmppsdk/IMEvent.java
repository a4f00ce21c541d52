package com.valsaro.im.xmppsdk;

import com.valsaro.minebex.model.NotificationModel;

/**
 * An IM event posted on the EventBus for the open chat screens; type 4 carries a push message
 * from customer service or the shop IM that arrived while the app is in the foreground.
 */
public class IMEvent {
    public final int type;
    public final NotificationModel model;

    public IMEvent(int type, NotificationModel model) {
        this.type = type;
        this.model = model;
    }
}
