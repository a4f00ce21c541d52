package com.valsaro.minebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user why a permission is needed: a dialog that leads to the app's settings, or a
 * toast. The message is a string resource.
 */
public class PermissionUtils {

    /** A dialog with the message and a button to the app's system settings. */
    public static void showPermissionDialog(final Activity activity, int messageRes) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }).show();
    }

    public static void showRationale(Activity activity, int messageRes) {
        showPermissionDialog(activity, messageRes);
    }

    /** A toast with the message. */
    public static void showToast(Activity activity, int messageRes) {
        if (activity != null) ToastUtils.show(activity.getString(messageRes));
    }

    public static void showTip(Activity activity, int messageRes) {
        showToast(activity, messageRes);
    }

    public static void showPermissionTip(Activity activity, int messageRes) {
        showToast(activity, messageRes);
    }

    public static void showPermissionHint(Activity activity, int messageRes) {
        showToast(activity, messageRes);
    }

    public static void showPermissionMessage(Activity activity, int messageRes) {
        showToast(activity, messageRes);
    }

    public static void showDeniedHint(Activity activity, int messageRes) {
        showToast(activity, messageRes);
    }

    public static void showDeniedTip(Activity activity, int messageRes) {
        showToast(activity, messageRes);
    }
}
