/*
 * Opens the SMS composer with the title, summary and target URL joined by single spaces; for
 * example "T", "S" and "u" give "T S u".
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.util.ShareUtils;

class SmsShare extends ShareChannel {
    @Override
    public void share(Context context, ShareContent content) throws IllegalArgumentException {
        StringBuilder builder = new StringBuilder();
        builder.append(content.title).append(" ");
        builder.append(content.summary).append(" ");
        builder.append(content.targetUrl);
        try {
            // smsto: with no number leaves the choice of recipient to the user.
            Uri uri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            smsIntent.putExtra("sms_body", builder.toString());
            context.startActivity(smsIntent);
            // Success is reported as soon as the composer opens, not when a message is sent.
            if (callback != null) {
                callback.onShareResult(true, "sms", content, null);
            }
        } catch (Exception e) {
            // Reached, for example, when no app can handle the intent.
            ShareUtils.showToast(context, "您的手机不支持短信发送");
            if (callback != null) {
                callback.onShareResult(false, "sms", content, e.getMessage());
            }
        }
    }
}
