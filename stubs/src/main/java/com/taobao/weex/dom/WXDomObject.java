// Stand-in for the Weex SDK, which no registry serves; a dom node; the stand-in builds no dom, so nodes only carry a layout height.
package com.taobao.weex.dom;

/** One node of the page's dom. */
public class WXDomObject implements ImmutableDomObject {
    private float mLayoutHeight;

    @Override
    public float getLayoutHeight() {
        return mLayoutHeight;
    }
}
