/*
 * Shows a two-button platform AlertDialog built from the JSON fields title, message, cancelTitle
 * and okTitle, and answers the hybrid caller through the ActionCallback when a button is pressed.
 */
package com.valsaro.minebex.hybrid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONObject;

/**
 * 提供2个按钮的对话框，其中 cancelTitle 为取消，okTitle 为确认。
 * title、message 必传
 * cancelTitle、okTitle 非必传，默认空；不显示按钮。
 */
public class HybridActionConfirm implements HybridAction {

    @Override
    public void doAction(JSONObject jsonInfo, WebView webView, final Context context, final ActionCallback callback) {
        // optString yields an empty string for a missing key, so this check rejects an absent
        // title as well as an empty one and ends the action before any dialog is built.
        String title = jsonInfo.optString("title");
        if (TextUtils.isEmpty(title)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("title"), null);
            return;
        }
        final String message = jsonInfo.optString("message");
        if (TextUtils.isEmpty(message)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("message"), null);
            return;
        }

        // Unlike title and message, a missing button label is not an error; the label just ends up
        // empty.
        String cancelTitle = jsonInfo.optString("cancelTitle");
        if (TextUtils.isEmpty(cancelTitle)) {
            cancelTitle = "";
        }
        String okTitle = jsonInfo.optString("okTitle");
        if (TextUtils.isEmpty(okTitle)){
            okTitle = "";
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The negative button reports the string "cancel" with no error, which the caller
                // can tell apart from the empty-string result of the positive button.
                callback.actionDidFinish(null, "cancel");
            }
        });
        dlg.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.actionDidFinish(null, "");
            }
        });
        dlg.show();
    }
}
