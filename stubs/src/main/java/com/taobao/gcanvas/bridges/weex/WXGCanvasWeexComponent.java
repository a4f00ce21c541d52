// Stand-in for GCanvas (com.taobao.gcanvas), which no registry serves; the Weex component shows an empty view.
package com.taobao.gcanvas.bridges.weex;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/** Weex component "gcanvas": the canvas surface; here an empty FrameLayout. */
public class WXGCanvasWeexComponent extends WXComponent<FrameLayout> {
    public WXGCanvasWeexComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }
}
