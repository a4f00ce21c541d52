// Stand-in for the Weex SDK, which no registry serves; the stand-in engine never calls its adapters, so they carry no methods.
package com.taobao.weex.appfram.websocket;

/** Creates the websocket adapters behind the JS WebSocket module. */
public interface IWebSocketAdapterFactory {
}
