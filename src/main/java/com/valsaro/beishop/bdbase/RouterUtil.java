/*
 * Opens an in-app route or a web page from a URL string. Paths without a listed scheme get a
 * default scheme, http links open a web view activity, and everything else is handed to HBRouter.
 */
package com.valsaro.beishop.bdbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.MinebexConfig;

public class RouterUtil {
    public static boolean open(Context context, String url) {
        return openWithBundle(context, url, null);
    }

    public static boolean openWithBundle(Context context, String url, Bundle bundle) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            boolean hasScheme = false;
            for (int i = 0; i < MinebexConfig.schemes.length; i++) {
                if (url.startsWith(MinebexConfig.schemes[i])) {
                    hasScheme = true;
                    break;
                }
            }

            if (!hasScheme) {
                url = "beidian://".concat(url);
            }

            // This is reached only when an http scheme is listed in MinebexConfig.schemes;
            // otherwise the prefix above has already changed the URL. NEW_TASK allows a
            // non-activity context.
            if (url.startsWith("http")) {
                Intent i = new Intent();
                i.setClass(context, BaseUtils.getActivityClass("bb/base/webview"));
                i.putExtra("url", url);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return true;
            }

            // A null bundle is replaced with an empty one, so the router always receives a Bundle.
            return HBRouter.open(context, url, bundle != null ? bundle : new Bundle());
        }

        return ret;
    }
}
