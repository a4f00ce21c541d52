/*
 * Weex module exposing goBack, goForward and reload to JS, each run on the UI thread. Each one
 * looks up the component with the given ref in the calling instance. If it is a WXWeb or
 * BDWebComponent, the module passes the action's enum name to setAction. A missing component or
 * one of another type is ignored.
 */
package com.valsaro.minebex.weex.module;

import com.valsaro.minebex.weex.component.BDWebComponent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXWeb;

public class BDWebViewModule extends WXModule {

    /**
     * setAction receives these constant names as strings, so renaming a constant changes the
     * command that is sent.
     */
    private enum Action {
        reload,
        goBack,
        goForward
    }

    @JSMethod(uiThread = true)
    public void goBack(String ref) {
        action(Action.goBack, ref);
    }

    @JSMethod(uiThread = true)
    public void goForward(String ref) {
        action(Action.goForward, ref);
    }

    @JSMethod(uiThread = true)
    public void reload(String ref) {
        action(Action.reload, ref);
    }

    private void action(Action action, String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance
                .getInstanceId(), ref);
        // WXWeb is tested first, so a component matching both types is handled through the WXWeb
        // branch.
        if (component instanceof WXWeb) {
            ((WXWeb)component).setAction(action.name());
        } else if (component instanceof BDWebComponent) {
            ((BDWebComponent)component).setAction(action.name());
        }
    }
}
