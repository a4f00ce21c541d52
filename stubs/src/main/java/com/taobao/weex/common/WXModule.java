// Stand-in for the Weex SDK, which no registry serves; base class of modules.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** Base of a JS-callable module; the engine sets the instance the module serves. */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
