/*
 * Adapts the pull-to-refresh HBWebView to Weex's IWebView: the inner WebView from
 * getRefreshableView does the loading, while the wrapper itself is the view Weex places.
 * Construction rewrites the user agent and installs a WebViewClient that forwards page start,
 * finish and errors to the listeners given through the two setters. Navigation calls delegate to
 * the inner WebView and do nothing once destroy has cleared it.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.minebex.MinebexConfig;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXLogUtils;

public class BDWebView extends HBWebView implements IWebView {

    private WebView mWebView;

    public BDWebView(Context context) {
        super(context);
        initData();
    }

    public BDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public BDWebView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        initData();
    }

    private void initData() {
        mWebView = getRefreshableView();

        try {
            // 将 UA 中的 Minebex 替换为当前应用名
            final WebSettings webSettings = mWebView.getSettings();
            String ua = webSettings.getUserAgentString();
            // Every "Minebex" in the UA becomes the configured display name; a null or empty UA is
            // written back unchanged, and any failure is printed so the client below is still
            // installed.
            ua = !TextUtils.isEmpty(ua) ? ua.replace("Minebex", MinebexConfig.displayName) : ua;
            webSettings.setUserAgentString(ua);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true stops the default handling
                // from also acting on it.
                view.loadUrl(url);
                WXLogUtils.v("tag", "onPageOverride " + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WXLogUtils.v("tag", "onPageStarted " + url);
                // Listeners are read when each callback fires, so setting them after construction
                // still works.
                if (mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WXLogUtils.v("tag", "onPageFinished " + url);
                if (mOnPageListener != null) {
                    // Also reports whether back and forward navigation are possible, read from the
                    // view at finish time.
                    mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload, like the HTTP one below, also fires for failed subresources, so
                // one page can report several errors.
                super.onReceivedError(view, request, error);
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "page error");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "http error");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super cancels the request, as the default WebViewClient does; the listener then
                // hears "ssl error".
                super.onReceivedSslError(view, handler, error);
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "ssl error");
                }
            }
        });

    }

    private WebView getWebView() {
        return mWebView;
    }

    @Override
    public View getView() {
        // Returns the wrapper, so the pull-to-refresh frame rather than the bare WebView goes into
        // the Weex layout.
        return this;
    }

    @Override
    public void destroy() {
        // Child views are removed before destroy, and the field is nulled so every later call hits
        // the null checks and does nothing.
        if (getWebView() != null) {
            getWebView().removeAllViews();
            getWebView().destroy();
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        if (getWebView() != null) {
            getWebView().loadUrl(url);
        }
    }

    @Override
    public void reload() {
        if (getWebView() != null) {
            getWebView().reload();
        }
    }

    @Override
    public void goBack() {
        if (getWebView() != null) {
            getWebView().goBack();
        }
    }

    @Override
    public void goForward() {
        if (getWebView() != null) {
            getWebView().goForward();
        }
    }

    @Override
    public void setShowLoading(boolean shouldShow) {
    }

    private IWebView.OnErrorListener mOnErrorListener;

    @Override
    public void setOnErrorListener(IWebView.OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    private IWebView.OnPageListener mOnPageListener;

    @Override
    public void setOnPageListener(IWebView.OnPageListener onPageListener) {
        this.mOnPageListener = onPageListener;
    }

}
