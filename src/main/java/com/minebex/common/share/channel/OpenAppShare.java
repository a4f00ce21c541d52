/*
 * Opens an in-app page named by routePath instead of sharing elsewhere; it does nothing when
 * routePath is empty or context is not an Activity.
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.share.R;
import com.minebex.common.share.ShareContent;

public class OpenAppShare extends ShareChannel {

    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
        if (!TextUtils.isEmpty(content.routePath) && context instanceof Activity) {
            Activity activity = (Activity) context;
            // The route path gets the app scheme prefix, and the router maps the full address to
            // an activity class; the page is opened on tab 0.
            String dest = "minebex://" + content.routePath;
            Intent intent = new Intent();
            intent.setClass(activity, HBRouter.getActivityName(dest));
            intent.putExtra("tab", 0);
            activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.right_out);
        }
    }
}
