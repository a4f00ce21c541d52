// Stand-in for the Weex SDK, which no registry serves; gives access to the render manager.
package com.taobao.weex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.taobao.weex.ui.WXRenderManager;

/** Holds the engine's managers. */
public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final WXRenderManager mRenderManager = new WXRenderManager();
    private final Map<String, WXSDKInstance> mInstances = new LinkedHashMap<>();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    /** Instances not yet destroyed, by instance id, oldest first. */
    public synchronized Map<String, WXSDKInstance> getAllInstanceMap() {
        return new LinkedHashMap<>(mInstances);
    }

    synchronized void addInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    synchronized void removeInstance(WXSDKInstance instance) {
        mInstances.remove(instance.getInstanceId());
    }
}
