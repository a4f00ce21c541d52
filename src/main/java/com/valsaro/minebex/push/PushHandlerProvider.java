package com.valsaro.minebex.push;

/**
 * Gives the handler for incoming push messages: the one set with
 * {@link PushManager2#setHandler(NotificationHandler)}, or the default handler when none is set.
 */
public class PushHandlerProvider {
    private static final NotificationHandler defaultHandler = new DefaultNotificationHandler();

    public static NotificationHandler getHandler() {
        NotificationHandler handler = PushManager2.getHandler();
        return handler != null ? handler : defaultHandler;
    }
}
