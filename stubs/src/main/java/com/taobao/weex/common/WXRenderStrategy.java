// Stand-in for the Weex SDK, which no registry serves; how a bundle is rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
