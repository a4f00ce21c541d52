package com.valsaro.minebex.utils.alarmmannager.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.alarmmannager.receiver.AlarmReceiver;

/**
 * Schedules a push message to be shown later: a system alarm per id delivers the model to
 * {@link AlarmReceiver}, which shows it as a notification. One pending alarm per id; the
 * PendingIntent flags decide whether a new schedule replaces the old extras.
 */
public class AlarmScheduler {

    public static void schedule(int id, NotificationModel model, long delayMs) {
        schedule(id, model, delayMs, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void schedule(int id, NotificationModel model, long delayMs, int piFlags) {
        Context context = AppGlobals.getApplication();
        Intent intent = intent(context, id).putExtra(AlarmReceiver.EXTRA_MODEL, GsonUtils.toJson2(model));
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, piFlags);
        alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMs, operation);
    }

    /** Cancels the pending alarm of the id, if any. */
    public static void cancel(int id) {
        Context context = AppGlobals.getApplication();
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent(context, id),
                PendingIntent.FLAG_NO_CREATE);
        if (operation != null) {
            alarmManager(context).cancel(operation);
            operation.cancel();
        }
    }

    private static Intent intent(Context context, int id) {
        return new Intent(context, AlarmReceiver.class).putExtra(AlarmReceiver.EXTRA_ID, id);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
