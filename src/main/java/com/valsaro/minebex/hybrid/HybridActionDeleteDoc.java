/*
 * Deletes one named document through ErrorReporter after checking that the filename parameter is a
 * bare name.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.report.ErrorReporter;

import org.json.JSONObject;

public class HybridActionDeleteDoc implements HybridAction {

    @Override
    public void doAction(JSONObject jsonInfo, WebView webView, Context context, ActionCallback callback) {
        String fileName = jsonInfo.optString("filename");
        // A name with directory parts fails the comparison, e.g. "logs/a.txt" has getName "a.txt",
        // so only names without a path separator reach deleteDoc.
        if (TextUtils.isEmpty(fileName) || !fileName.equals(new java.io.File(fileName).getName())){
            callback.actionDidFinish(HybridActionError.getInvalidParamError("filename"), null);
            return;
        }
        ErrorReporter.deleteDoc(context, fileName);
        // Success is reported with no result value once deleteDoc returns.
        callback.actionDidFinish(null, null);
    }
}
