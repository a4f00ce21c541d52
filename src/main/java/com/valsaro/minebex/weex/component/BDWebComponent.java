package com.valsaro.minebex.weex.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex element bd-web: the app's web view ({@link BDWebView}) in a page; the webview module drives
 * its history by ref.
 */
public class BDWebComponent extends WXComponent<BDWebView> {

    public BDWebComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected BDWebView initComponentHostView(Context context) {
        return new BDWebView(context);
    }

    /** "reload", "goBack" or "goForward", as sent by the webview module. */
    public void setAction(String action) {
        BDWebView web = getHostView();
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
