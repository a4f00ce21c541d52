package com.valsaro.android.hbhybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * Pull-to-refresh WebView of hybrid pages. Its WebView runs JavaScript and carries the
 * HybridBridge under {@link #BRIDGE_NAME}, through which page scripts reach the HybridAction
 * classes.
 */
public class HBWebView extends PullToRefreshWebView {
    /** Name of the bridge object in the page: {@code HybridBridge.sendMessage(json)}. */
    public static final String BRIDGE_NAME = "HybridBridge";

    public HBWebView(Context context) {
        super(context);
        addBridge(context);
    }

    public HBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBridge(context);
    }

    public HBWebView(Context context, Mode mode) {
        super(context, mode);
        addBridge(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void addBridge(Context context) {
        WebView webView = getRefreshableView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new HybridBridge(webView, context), BRIDGE_NAME);
    }
}
