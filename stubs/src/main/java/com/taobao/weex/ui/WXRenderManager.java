// Stand-in for the Weex SDK, which no registry serves; no page's dom is built, so no component is found by ref.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

/** Looks up rendered components. */
public class WXRenderManager {
    /** The component with the ref in the instance's page; the stand-in renders no components, so null. */
    public WXComponent getWXComponent(String instanceId, String ref) {
        return null;
    }
}
