/*
 * Defers a push notification by handing it to AlarmScheduler under id 4 with FLAG_CANCEL_CURRENT.
 * The delay is random, from 0 to 599999 ms (just under ten minutes), or a fixed 1000 ms when
 * AppLogger is enabled.
 */
package com.valsaro.minebex.push;

import android.app.PendingIntent;
import android.content.Context;

import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.alarmmannager.scheduler.AlarmScheduler;

import java.util.Random;

/**
 * 定时展示推送消息
 */
public class AlarmNotificationHandler implements NotificationHandler {
    @Override
    public void handle(Context context, NotificationModel cmd) throws Exception {
        long timeout = new Random().nextInt(600000); //10min
        if (AppLogger.enabled) {
            timeout = 1000;
        }
        AlarmScheduler.schedule(4, cmd, timeout, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
