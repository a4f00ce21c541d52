/*
 * Returns the current clipboard text to the page, trimmed, or an empty string when the clipboard
 * holds no text.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.ClipboardManager;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;

import org.json.JSONObject;

public class HybridActionPaste implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        // The system clipboard service extends the text-only android.text.ClipboardManager, so
        // this cast holds, and getText returns only plain text.
        ClipboardManager mClipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 剪贴板为空时返回空字符串
        CharSequence text = mClipboardManager.getText();
        // Example: "  code123\n" becomes "code123".
        String clipboard = text == null ? "" : text.toString().trim();
        callback.actionDidFinish(null, clipboard);
    }

}
