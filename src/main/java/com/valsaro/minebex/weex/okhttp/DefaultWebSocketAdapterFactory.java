package com.valsaro.minebex.weex.okhttp;

import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/**
 * Creates the websocket adapters of Weex's WebSocket module.
 */
public class DefaultWebSocketAdapterFactory implements IWebSocketAdapterFactory {
}
