/*
 * Builds and shows a status-bar notification for a push message. When the message has a non-empty
 * image URL, display and displayWithImage load the image first and show the notification with that
 * bitmap once it arrives. A failed load falls back to a text-only notification, while a successful
 * load that yields no Bitmap shows nothing. showNotification fills a missing title or text with
 * empty strings and posts through NotificationBuilder. buildClickIntent supplies the tap action,
 * which opens the app's launch activity with push extras.
 */
package com.valsaro.minebex.push;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.utils.AppIntents;
import com.valsaro.minebex.utils.NotificationBuilder;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.R;

/**
 * Notification显示
 * 注意：服务器推送的Notification也在这里显示
 */
public class NotificationDisplay {

    /**
     * 显示服务器推送的Notification
     * @param notificationModel
     */
    public static void display(NotificationModel notificationModel) {
        displayWithImage(AppGlobals.getApplication(), notificationModel);

    }

    public static void displayWithImage(Context context, final NotificationModel notificationModel) {
        if (notificationModel == null)
            return;

        // A null or empty URL skips image loading entirely.
        if (notificationModel.mImg != null && !TextUtils.equals(notificationModel.mImg, "")) {
            ImageLoader.with(context).load(notificationModel.mImg).listener(new ImageLoadListener() {
                @Override
                public void onLoadStarted(View view) {

                }

                @Override
                public void onLoadFailed(View view, String imageUri, String failed) {
                    displayWithoutImage(context, notificationModel);
                }

                @Override
                public void onLoadSuccessed(View view, String imageUri, Object resource) {
                    // A non-Bitmap result returns without any notification, unlike a load failure,
                    // which still shows a text-only one.
                    if (resource == null || !(resource instanceof Bitmap)) {
                        return;
                    }

                    showNotification(context, notificationModel, (Bitmap) resource);
                }
            }).request();
        } else {
            //通知栏显示

            displayWithoutImage(context, notificationModel);
        }
    }

    public static void displayWithoutImage(Context context, NotificationModel notificationModel) {
        showNotification(context, notificationModel, null);
    }

    public static void showNotification(Context context, NotificationModel notificationModel, Bitmap bitmap) {
        if (notificationModel == null) {
            return;
        }
        String contentTitle = notificationModel.title;
        String contentText = notificationModel.desc;

        if (contentTitle == null) {
            contentTitle = "";
        }

        if (contentText == null) {
            contentText = "";
        }

        PendingIntent contentIntent = buildClickIntent(notificationModel);

        if (contentIntent != null) {
            NotificationBuilder notificationBuilder = new NotificationBuilder(context, 1);
            notificationBuilder.show(contentIntent, contentTitle,
                    context.getResources().getColor(R.color.colorAccent), contentText, UiUtils.getAppIconResId(),
                    bitmap, null);
        }
    }

    public static PendingIntent buildClickIntent(NotificationModel notificationModel) {

        Application application = AppGlobals.getApplication();
        PendingIntent contentIntent = null;
        // Only type 1 adds extras beyond from_push and source, asking the launch activity to open
        // a webview at the message's target with its title; every other type just opens the launch
        // activity.
        int launchType = notificationModel.type;
        Intent intent = AppIntents.getLaunchIntent(application);

        intent.putExtra("from_push", true);
        intent.putExtra("source", notificationModel.source);
        switch (launchType) {
            case 1:
                intent.putExtra("aactivity", "webview");
                intent.putExtra("url", notificationModel.target);
                intent.putExtra("title", notificationModel.title);

                break;
        }

        if (contentIntent == null) {
            if (intent != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share
                // one PendingIntent, so showing a new one replaces the extras an earlier, still
                // visible notification delivers when tapped.
                contentIntent = PendingIntent.getActivity(application, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        return contentIntent;
    }

}
