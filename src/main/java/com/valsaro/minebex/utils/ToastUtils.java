/*
 * Shows a short toast from any thread, always through show: on the main thread it shows at once,
 * elsewhere it posts itself to the main looper; the string and resource variants all lead there,
 * and nothing shows without an application.
 */
package com.valsaro.minebex.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsaro.minebex.AppGlobals;

/**
 * Short toasts from any thread; empty text shows nothing.
 */
public class ToastUtils {

    public static void show(final String text) {
        if (TextUtils.isEmpty(text) || AppGlobals.getApplication() == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppGlobals.getApplication(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The re-posted call runs on the main looper, so it takes the first branch and shows
            // the toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        showToastRes(resId);
    }

    public static void showToastRes(int resId) {
        if (AppGlobals.getApplication() != null) show(AppGlobals.getApplication().getString(resId));
    }
}
