/*
 * Single entry point for processing a push message; implementations may throw a checked exception,
 * which callers must catch or declare.
 */
package com.valsaro.minebex.push;

import android.content.Context;

import com.valsaro.minebex.model.NotificationModel;

public interface NotificationHandler {
    void handle(Context context, NotificationModel notificationModel) throws Exception;
}
