// Stand-in for the Weex SDK, which no registry serves; the pull-to-refresh header component.
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXFrameLayout;

/** The built-in refresh element: told about pulls and refreshes of its list. */
public class WXRefresh extends WXVContainer<WXFrameLayout> {
    public WXRefresh(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        return new WXFrameLayout(context);
    }

    /** The list is pulled down dy more, now range out of at most maxRange. */
    public void onPullingDown(float dy, int range, float maxRange) {
    }

    public void onRefresh() {
    }

    /** "show" while refreshing, "hide" when the page ends it. */
    public void setDisplay(String display) {
    }
}
