// Stand-in for the Weex SDK, which no registry serves; the default http adapter, never called by the stand-in engine.
package com.taobao.weex.adapter;

/** The SDK's own HttpURLConnection-based network adapter. */
public class DefaultWXHttpAdapter implements IWXHttpAdapter {
}
