// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent); the QQ SDK is not served here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Entry point of the QQ SDK. The QQ app cannot exist on this machine, so "supported" answers
 * whether the QQ package is installed, and a share with QQ absent reports the failure through
 * the listener; with QQ present the stand-in cannot speak QQ's protocol and reports that instead.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_UNKNOWN = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether the QQ app is installed, the condition for sharing through it. */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(activity, listener);
    }

    /** Hands a result of the QQ app to the listener; no QQ activity is ever started here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void reportUnavailable(Activity activity, IUiListener listener) {
        if (listener == null) {
            return;
        }
        String message = isSupportSSOLogin(activity) ? "QQ分享不可用" : "未安装手机QQ";
        listener.onError(new UiError(ERROR_UNKNOWN, message, appId));
    }
}
