// Stand-in for the Weex SDK, which no registry serves; the callback handed to JS-called methods.
package com.taobao.weex.bridge;

/** Answers a JS call. */
public interface JSCallback {
    void invoke(Object data);
}
