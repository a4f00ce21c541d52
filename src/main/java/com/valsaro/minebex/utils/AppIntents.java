package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.Intent;

import com.minebex.android.hbrouter.HBRouter;

public class AppIntents extends BaseUtils {

    public static Intent getLaunchIntent(Context context) {
        // Null when the package declares no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static Intent getDisplayImageIntent(Context context) {
        return IntentUtils.createIntent("minebex://bb/other/display_image");
    }

    /** The login screen ({@code wy/user/login}). */
    public static Intent getLoginIntent(Context context) {
        return IntentUtils.createIntent("minebex://wy/user/login");
    }

    /** Opens the home screen (login first when logged out). */
    public static boolean openHome(Context context) {
        return HBRouter.open(context, "minebex://wy/base/main");
    }
}
