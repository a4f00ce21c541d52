package com.valsaro.android.uranus;

/**
 * Receives what a push channel delivers for the channel id it is registered under with
 * {@link Uranus#registerListener(int, PushListener)}. Callbacks run on the uranus daemon thread.
 */
public interface PushListener {
    /** The device token or client id the channel got from its push service. */
    void onToken(String token);

    /** The content of a pushed message. */
    void onMessage(String content);

    /** The content of a notification the user tapped. */
    void onClick(String content);

    /** A message that arrived through {@link Uranus#dispatchNotification}; handled as a message. */
    default void onNotification(String content) {
        onMessage(content);
    }
}
