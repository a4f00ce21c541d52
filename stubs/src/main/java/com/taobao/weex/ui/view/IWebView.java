// Stand-in for the Weex SDK, which no registry serves; the web view behind web components.
package com.taobao.weex.ui.view;

import android.view.View;

/** A web view as the web component drives it. */
public interface IWebView {
    View getView();

    void destroy();

    void loadUrl(String url);

    void reload();

    void goBack();

    void goForward();

    void setShowLoading(boolean shouldShow);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPageListener(OnPageListener listener);

    interface OnErrorListener {
        void onError(String type, Object message);
    }

    interface OnPageListener {
        void onPageStart(String url);

        void onPageFinish(String url, boolean canGoBack, boolean canGoForward);
    }
}
