/*
 * Returns the text of a named document to the page through ErrorReporter.readDocument, but only
 * after checking the name.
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

/**
 * 根据文件名读取文档
 */
public class HybridActionReadDoc implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        String fileName = jsonObject.optString("filename");

        // The name must be non-empty and equal its own last path element. "a.txt" passes, while
        // for "logs/a.txt" getName gives "a.txt", so it is rejected as an invalid filename.
        if (TextUtils.isEmpty(fileName) || !fileName.equals(new java.io.File(fileName).getName())) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("filename"), null);
        } else {
            String document = ErrorReporter.readDocument(context, fileName);
            callback.actionDidFinish(null, document);
        }
    }
}
