// Stand-in for the Weex SDK, which no registry serves; gives access to the render manager.
package com.taobao.weex;

import com.taobao.weex.ui.WXRenderManager;

/** Holds the engine's managers. */
public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final WXRenderManager mRenderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }
}
