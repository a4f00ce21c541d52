/*
 * Hybrid action that writes text content from the page into a named file through ErrorReporter. It
 * first checks that both parameters are non-empty and that the name is a single plain file name,
 * and reports an invalid-parameter error naming the bad field otherwise.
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

import java.io.File;

public class HybridActionWriteDoc implements HybridAction {
    @Override
    public void doAction(JSONObject o, WebView webView, Context context, ActionCallback callback) {
        String fileName = o.optString("filename");
        // An empty name and a name that could point outside the target directory are both rejected
        // before any content is read.
        if (TextUtils.isEmpty(fileName) || !isPlainFileName(fileName)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("filename"), null);
            return;
        }
        String content = o.optString("content");
        if (TextUtils.isEmpty(content)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("content"), null);
            return;
        }
        ErrorReporter.writeFile(context, fileName, content);
        callback.actionDidFinish(null,null);
    }

    /**
     * Returns false for any name containing '/', '\\' or NUL, and for "." or "..". For example,
     * "a/b.txt" fails, while "log.txt" passes.
     */
    private static boolean isPlainFileName(String fileName) {
        if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || fileName.indexOf('\0') >= 0) {
            return false;
        }
        if (".".equals(fileName) || "..".equals(fileName)) {
            return false;
        }
        // File.getName strips any leading path, so a name survives only if it already has no
        // directory part.
        return fileName.equals(new File(fileName).getName());
    }
}
