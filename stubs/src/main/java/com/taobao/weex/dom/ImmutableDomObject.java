// Stand-in for the Weex SDK, which no registry serves; read-only view of a dom node.
package com.taobao.weex.dom;

/** Layout results of a dom node. */
public interface ImmutableDomObject {
    float getLayoutHeight();
}
