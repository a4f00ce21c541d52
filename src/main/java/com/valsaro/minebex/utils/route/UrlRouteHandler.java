package com.valsaro.minebex.utils.route;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.beishop.bdbase.RouterUtil;

/**
 * Sends links out of web pages: app links (minebex://...) open their native page through HBRouter,
 * action links (beibeiaction://...) run their action, and other non-web schemes go to the app that
 * handles them. Web links (http, https, about, file, data, javascript) stay in the WebView.
 */
public class UrlRouteHandler {
    private static final UrlRouteHandler INSTANCE = new UrlRouteHandler();

    public static UrlRouteHandler getInstance() {
        return INSTANCE;
    }

    /** True if url is not a web link and so would leave the WebView. */
    public boolean canHandle(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return !(lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("about:")
                || lower.startsWith("file:") || lower.startsWith("data:") || lower.startsWith("javascript:"));
    }

    /**
     * Opens url on behalf of a page's script: app links and other schemes as in
     * {@link #route(String, Context, WebView, Handler)}, web links in the app's web page.
     */
    public boolean route(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        if (canHandle(url, context)) {
            return open(url, context);
        }
        return RouterUtil.open(context, url);
    }

    /**
     * Routes a link the page navigates to. True if it was opened outside the WebView; false leaves
     * it to the WebView.
     */
    public boolean route(String url, Context context, WebView webView, Handler handler) {
        return context != null && canHandle(url, context) && open(url, context);
    }

    /** Runs a beibeiaction:// link through the action table, or opens any other link with HBRouter. */
    private static boolean open(String url, Context context) {
        if (url.startsWith("beibeiaction://")) {
            HBRouter.action(url);
            return true;
        }
        return HBRouter.open(context, url);
    }

    /** Same as {@link #route(String, Context, WebView, Handler)}. */
    public boolean handleUrl(String url, Context context, WebView webView, Handler handler) {
        return route(url, context, webView, handler);
    }
}
