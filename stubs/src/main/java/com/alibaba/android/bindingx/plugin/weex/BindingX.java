// Stand-in for BindingX (com.alibaba.android.bindingx), which no registry serves; registers its Weex module name only.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

/** Weex plugin of BindingX: registers the "bindingx" module that binds gestures and scrolls to animations. */
public class BindingX {
    public static void register() throws WXException {
        WXSDKEngine.registerModule("bindingx", WXBindingXModule.class);
    }

    /** The module JS binds expressions through; no expression engine runs here. */
    public static class WXBindingXModule extends WXModule {
    }
}
