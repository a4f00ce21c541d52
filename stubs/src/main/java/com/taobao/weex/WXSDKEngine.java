// Stand-in for the Weex SDK's com.taobao.weex.WXSDKEngine (the Weex SDK is not served): reload only.
package com.taobao.weex;

/** Weex engine entry points. */
public class WXSDKEngine {
    /** Restarts the JS framework so it picks up WXEnvironment changes. No JS runtime exists here, so nothing restarts. */
    public static void reload() {
    }
}
