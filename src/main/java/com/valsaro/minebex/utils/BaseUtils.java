package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.minebex.android.hbrouter.HBRouter;

/**
 * Page-opening helpers shared by AppIntents: app links go through the route table with the
 * intent's extras, other intents are started as they are.
 */
public class BaseUtils {

    public static void startActivity(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && HBRouter.URL_SCHEME.equals(uri.getScheme()) && HBRouter.open(activity, uri, intent.getExtras())) {
            return;
        }
        activity.startActivity(intent);
    }
}
