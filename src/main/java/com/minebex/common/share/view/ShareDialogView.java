package com.minebex.common.share.view;

import android.content.Context;

/**
 * Bottom share sheet with a title and a description above the platform grid of a spec
 * ("weixin_timeline_saveimage"): the ShareDialog sheet, typed as a ShareView for the share strategies.
 */
public class ShareDialogView extends ShareDialog implements ShareView {

    public ShareDialogView(Context context, CharSequence title, CharSequence desc, String platforms, ShareCallback callback) {
        super(context, title, desc, platforms, callback);
    }
}
