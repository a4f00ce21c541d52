// Stand-in for GCanvas (com.taobao.gcanvas), which no registry serves; the Weex module class only.
package com.taobao.gcanvas.bridges.weex;

import com.taobao.weex.common.WXModule;

/** Weex module "gcanvas" that drives canvas drawing from JS; no canvas renderer exists here. */
public class GCanvasWeexModule extends WXModule {
}
