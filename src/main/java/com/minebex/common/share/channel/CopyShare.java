/*
 * Copies share text followed by the target URL to the clipboard, then confirms with a toast.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.R;
import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;

public class CopyShare extends ShareChannel {

    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
		// copyText is used only when it is non-empty and copyMode is non-zero; otherwise the title
		// is copied, or the summary if the title is empty. For example, title "Sale" and targetUrl
		// "u" give "Sale u".
		if (TextUtils.isEmpty(content.copyText) || content.copyMode == 0) {
			if (!TextUtils.isEmpty(content.title)) {
				ShareUtils.copyToClipboard(context, content.title + " " + content.targetUrl, content.title);
			} else {
				ShareUtils.copyToClipboard(context, content.summary + " " + content.targetUrl, content.title);
			}
		} else {
			ShareUtils.copyToClipboard(context, content.copyText + " " + content.targetUrl, content.copyText);
		}
		ShareUtils.showToastRes(context, R.string.tip_info_been_copied_to_clipboard);
    }

}
