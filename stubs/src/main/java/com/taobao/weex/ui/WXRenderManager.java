// Stand-in for the Weex SDK, which no registry serves; finds the components a page created, by ref.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/** Looks up rendered components. */
public class WXRenderManager {
    private final Map<String, Map<String, WXComponent>> mComponents = new HashMap<>();

    /** The component with the ref in the instance's page, or null. */
    public synchronized WXComponent getWXComponent(String instanceId, String ref) {
        Map<String, WXComponent> page = mComponents.get(instanceId);
        return page == null ? null : page.get(ref);
    }

    /** Called by the instance for each component it creates. */
    public synchronized void registerComponent(String instanceId, String ref, WXComponent component) {
        Map<String, WXComponent> page = mComponents.get(instanceId);
        if (page == null) {
            page = new HashMap<>();
            mComponents.put(instanceId, page);
        }
        page.put(ref, component);
    }

    /** Forgets the components of a destroyed instance. */
    public synchronized void removeRenderStatement(String instanceId) {
        mComponents.remove(instanceId);
    }
}
