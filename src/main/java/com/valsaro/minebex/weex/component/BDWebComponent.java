package com.valsaro.minebex.weex.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.IWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex element bd-web: the app's web view ({@link BDWebView}) in a page, loading its src; page
 * start, finish and errors go to the page as pagestart, pagefinish and error events, as for
 * Weex's own web element. The webview module drives its history by ref.
 */
public class BDWebComponent extends WXComponent<BDWebView> {

    public BDWebComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected BDWebView initComponentHostView(Context context) {
        BDWebView web = new BDWebView(context);
        web.setOnPageListener(new IWebView.OnPageListener() {
            @Override
            public void onPageStart(String url) {
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                fireEvent("pagestart", params);
            }

            @Override
            public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                params.put("canGoBack", canGoBack);
                params.put("canGoForward", canGoForward);
                fireEvent("pagefinish", params);
            }
        });
        web.setOnErrorListener(new IWebView.OnErrorListener() {
            @Override
            public void onError(String type, Object message) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", type);
                params.put("errorMsg", message);
                fireEvent("error", params);
            }
        });
        return web;
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (getHostView() != null && url != null) {
            getHostView().loadUrl(url);
        }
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
