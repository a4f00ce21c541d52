// Stand-in for the Weex SDK, which no registry serves; holds the adapters given at initialisation.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/** Adapters the engine uses for images, http and websockets. */
public class InitConfig {
    /**
     * Keeps the image, http and websocket adapters that are set through Builder; build returns the
     * builder's one config object, so setters called later still change it.
     */
    private IWXImgLoaderAdapter imgAdapter;
    private IWXHttpAdapter httpAdapter;
    private IWebSocketAdapterFactory webSocketAdapterFactory;

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWebSocketAdapterFactory getWebSocketAdapterFactory() {
        return webSocketAdapterFactory;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            config.httpAdapter = adapter;
            return this;
        }

        public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) {
            config.webSocketAdapterFactory = factory;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
