package com.valsaro.minebex.utils.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.ad.Ads;

/**
 * Opens an ad's target: a web address in the app's web page, anything else through the router.
 */
public class AdClickHandler {

    public static boolean handleClick(Ads ads, Context context) {
        if (ads == null || TextUtils.isEmpty(ads.target) || context == null) return false;
        if (ads.target.startsWith("http")) {
            return HBRouter.open(context, HBRouter.URL_SCHEME + "://bb/base/webview?url=" + Uri.encode(ads.target));
        }
        return HBRouter.open(context, ads.target);
    }
}
