package com.minebex.common.share.channel;

import android.content.Context;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.share.ShareContent;

public class OpenWeixinShare extends ShareChannel {

    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
        // The content argument is never read, so every call opens the same URI.
        String dest = "weixin://";
        HBRouter.open(context, dest);
    }

}
