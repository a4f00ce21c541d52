package com.valsaro.minebex.utils;

import android.content.Intent;
import android.net.Uri;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppGlobals;

/**
 * Builds intents for the app's route URLs ({@code minebex://path}).
 */
public class IntentUtils {

    /** An intent for the route URL: the activity mapped to its path, or a plain VIEW intent when no route matches. */
    public static Intent createIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Class<?> activity = HBRouter.getActivityName(url);
        if (activity != null) {
            intent.setClassName(AppGlobals.getApplication(), activity.getName());
        }
        return intent;
    }
}
