// Stand-in for the Weex SDK, which no registry serves; the remote-debug switches only.
package com.taobao.weex;

/** Weex runtime environment flags. */
public class WXEnvironment {
    /** Debug proxy (devtool websocket) url the JS runtime connects to in remote-debug mode. */
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDebugServerConnectable = false;
    public static boolean sRemoteDebugMode = false;
}
