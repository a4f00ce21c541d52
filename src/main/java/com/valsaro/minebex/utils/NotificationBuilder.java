package com.valsaro.minebex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a system notification under a fixed id: a later one with the same id replaces it. Text and
 * title, accent colour, small icon, an optional big picture (also the large icon) and an optional
 * sound; a tap runs the content intent and dismisses the notification.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "push";

    private final Context context;
    private final int id;

    public NotificationBuilder(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public void show(PendingIntent contentIntent, String title, int color, String text, int iconRes,
                     Bitmap picture, Uri sound) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = sound != null ? CHANNEL_ID + "_" + sound.hashCode() : CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setColor(color)
                .setSmallIcon(iconRes)
                .setAutoCancel(true);
        if (sound != null) {
            builder.setSound(sound);
        }
        if (picture != null) {
            builder.setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
        }
        manager.notify(id, builder.build());
    }
}
