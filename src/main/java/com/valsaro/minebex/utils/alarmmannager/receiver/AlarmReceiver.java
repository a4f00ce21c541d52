package com.valsaro.minebex.utils.alarmmannager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.push.NotificationDisplay;
import com.valsaro.minebex.utils.GsonUtils;

/**
 * Receives the alarms AlarmScheduler set and shows the push message each one carries as a
 * system notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String EXTRA_ID = "alarm_id";
    public static final String EXTRA_MODEL = "alarm_model";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationModel model = GsonUtils.fromJsonSafe(intent.getStringExtra(EXTRA_MODEL), NotificationModel.class);
        NotificationDisplay.display(model);
    }
}
