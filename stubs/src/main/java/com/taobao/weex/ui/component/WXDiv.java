// Stand-in for the Weex SDK, which no registry serves; the built-in "div" container.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

/** Element div: holds its children one under another (Weex's default flex column; no flex engine here). */
public class WXDiv extends WXVContainer<LinearLayout> {

    public WXDiv(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected LinearLayout initComponentHostView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }
}
