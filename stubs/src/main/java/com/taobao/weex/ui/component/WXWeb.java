// Stand-in for the Weex SDK, which no registry serves; the web component.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

/** The built-in web element. */
public class WXWeb extends WXComponent<WebView> {
    public WXWeb(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WebView initComponentHostView(Context context) {
        return new WebView(context);
    }

    /** "reload", "goBack" or "goForward" on the web view. */
    public void setAction(String action) {
        WebView web = getHostView();
        if (web == null) {
            return;
        }
        if ("reload".equals(action)) {
            web.reload();
        } else if ("goBack".equals(action)) {
            web.goBack();
        } else if ("goForward".equals(action)) {
            web.goForward();
        }
    }
}
