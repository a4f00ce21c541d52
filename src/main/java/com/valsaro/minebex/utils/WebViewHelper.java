package com.valsaro.minebex.utils;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets up a page's WebView (JavaScript, DOM storage) and frees it when the page goes away.
 */
public class WebViewHelper {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public void attach(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Stops the page, takes the WebView out of its parent and destroys it. */
    public void release() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        webView = null;
    }
}
