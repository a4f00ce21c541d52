/*
 * Starts a route's activity with its extras, or opens the login route instead when login is
 * required and the account session is invalid. Activity contexts can ask for a result; other
 * contexts start the target in a new task.
 */
package com.minebex.android.hbrouter.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;

/**
 * Opens a route's activity, or the login page instead when the route needs a logged-in user and
 * there is none.
 */
public class LoginInterceptor {
    private final Context context;
    private final boolean needLogin;

    public LoginInterceptor(Context context, boolean needLogin) {
        this.context = context;
        this.needLogin = needLogin;
    }

    public void openTarget(Class<?> activity, Bundle extras, int requestCode) {
        if (needLogin && !AccountManager.isSessionValid()) {
            // The target and its extras are dropped; only the login route is opened.
            HBRouter.open(context, HBRouter.URL_SCHEME + "://wy/user/login");
            return;
        }
        Intent intent = new Intent(context, activity);
        if (extras != null) intent.putExtras(extras);
        if (context instanceof Activity) {
            // A requestCode above 0 asks for a result; 0 or below starts the activity plainly.
            if (requestCode > 0) ((Activity) context).startActivityForResult(intent, requestCode);
            else context.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
